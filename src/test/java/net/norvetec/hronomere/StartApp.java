/*
 * Starts the app as the launcher would. The package manager's launch intent names the entry
 * activity, which is loaded by class name and driven to visible. The window's decor view is then
 * walked to print each visible, non-empty text, and the same view is drawn into a bitmap and saved
 * as a PNG; NATIVE graphics mode makes that drawing produce real pixels.
 */
package net.norvetec.hronomere;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): starts the app as the launcher would, under Robolectric, prints the
 * texts its screen shows and saves a screenshot to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // visible() attaches the window so the decor view gets a real size. Bitmap.createBitmap
        // rejects a width or height of 0.
        Activity activity = Robolectric.buildActivity(start, launch).setup().visible().get();

        View screen = activity.getWindow().getDecorView();
        System.out.println("Started " + start.getSimpleName() + "; its screen shows:");
        printTexts(screen);

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target directory must already
        // exist. The stream is closed even if compressing fails.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png"))
        {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }

    private static void printTexts(View view)
    {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
