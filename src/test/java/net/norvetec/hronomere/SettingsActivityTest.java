/*
 * Robolectric tests of the language setting. chooseLanguage opens SettingsActivity from the start
 * screen, opens the "language" ListPreference's dialog by clicking its row, and taps an entry,
 * which the ListPreference persists to the app's shared preferences. Each test then opens a fresh
 * calculation screen and checks the button label, and for Russian also the duration.
 */
package net.norvetec.hronomere;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest
{
    /** Opens the settings from the start screen and picks the language at that place in the list. */
    static void chooseLanguage(int index)
    {
        CalculationWelcome welcome = Robolectric.buildActivity(CalculationWelcome.class).setup().get();
        welcome.findViewById(R.id.settings_button).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        ListPreference language = (ListPreference) settings.findPreference("language");
        // The preference's order is used as its row position, which holds while that order matches
        // its place on the screen.
        settings.getPreferenceScreen().onItemClick(null, null, language.getOrder(), 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // index is the position among the preference's entries: the tests use 0 for the default
        // and 2 for Russian.
        dialog.getListView().performItemClick(null, index, index);
        // Under Robolectric the dialog stays open after the tap, though the list posts its
        // dismissal; close it as that posted dismissal would.
        dialog.dismiss();
        // Running the main looper's posted work lets the dismissal and any other pending tasks
        // finish before the next screen is built.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void russianShowsRussianStringsAndCountsRussianDigits()
    {
        chooseLanguage(2);
        CalculationActivity calc = CalculationActivityTest.openFromStart().get();
        assertEquals("Рассчитать", CalculationActivityTest.shown(calc, R.id.calculateButton));

        CalculationActivityTest.edit(calc, CalculatorTest.repeat("13", 24), R.id.buttonOk);
        calc.findViewById(R.id.calculateButton).performClick();
        // Sixteen seconds is the Russian result from CalculatorTest, so the setting also reaches
        // the calculator's language.
        assertEquals("16 с", CalculationActivityTest.shown(calc, R.id.durationValue));
    }

    @Test
    @Config(qualifiers = "ru")
    public void defaultKeepsTheSystemLanguage()
    {
        chooseLanguage(0);
        CalculationActivity calc = CalculationActivityTest.openFromStart().get();
        // Choosing entry 0 leaves the device's Russian in place, so the label stays Russian.
        assertEquals("Рассчитать", CalculationActivityTest.shown(calc, R.id.calculateButton));
    }
}
