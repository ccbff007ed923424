package net.norvetec.hronomere;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen: the app's language, stored under "language" for DirtyHack.setLang.
 */
public class SettingsActivity extends PreferenceActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        DirtyHack.init(this);

        // Its keys must match those looked up elsewhere, such as "language".
        addPreferencesFromResource(R.xml.settings);
    }
}
