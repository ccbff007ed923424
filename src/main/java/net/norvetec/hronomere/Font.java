/*
 * Loads a typeface into a static field on the first call and then walks the activity's content
 * view depth-first, setting it on each TextView and descending into each ViewGroup. The font is
 * therefore applied only to views that exist when the call is made.
 */
package net.norvetec.hronomere;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The app's one typeface, loaded once from its assets and set on every TextView of a screen.
 */
public class Font
{
    private static Typeface typeface;

    public static void replaceFontEverywhere(Activity activity)
    {
        // The asset is read only once per process, and every later activity reuses the same
        // Typeface object.
        if (typeface == null)
            typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/DejaVuSans.ttf");
        replaceFont(activity.findViewById(android.R.id.content));
    }

    private static void replaceFont(View view)
    {
        // Buttons are TextView subclasses, so they get the font too, as the calculation screen's
        // tests check for its buttons.
        if (view instanceof TextView)
            ((TextView) view).setTypeface(typeface);
        else if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); ++i)
                replaceFont(group.getChildAt(i));
        }
    }
}
