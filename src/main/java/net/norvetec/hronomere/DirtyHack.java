/*
 * Applies per-activity setup through init, which CalculationActivity, CalculationWelcome and
 * EditTextActivity call before setContentView: switching the resources' locale to the language
 * stored in preferences, and locking phones to portrait.
 */
package net.norvetec.hronomere;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Locale;

public class DirtyHack
{
    /**
     * A stored "language" of "default" or empty keeps the system locale; otherwise the
     * configuration is rewritten only when its language differs, which also changes the JVM
     * default Locale.
     */
    public static void setLang(Activity activity)
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        Configuration config = activity.getResources().getConfiguration();
        String language = pref.getString("language", "default");
        if (!(language.equals("default") || language.isEmpty()))
        {
            if (!config.locale.getLanguage().equals(language))
            {
                Log.d("app", "Activity setLang, setting lang = " + language);
                Locale locale = new Locale(language);
                Locale.setDefault(locale);
                config.locale = locale;
                activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
            }
        }
    }

    public static void setPortraitOnPhone(Activity activity)
    {
        // istablet is a boolean resource; when it is false the activity is fixed to portrait.
        if (!activity.getResources().getBoolean(R.bool.istablet)) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void init(Activity activity)
    {
        setLang(activity);
        setPortraitOnPhone(activity);
    }
}
