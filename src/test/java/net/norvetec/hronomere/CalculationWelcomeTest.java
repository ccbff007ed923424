/*
 * Robolectric tests of the start screen. Each button is checked by the class name in the intent it
 * starts. The orientation tests show the screen locked to portrait under the default configuration
 * but left unspecified with the sw600dp qualifier.
 */
package net.norvetec.hronomere;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class CalculationWelcomeTest
{
    @Test
    public void buttonsStartCalculationAndSettings()
    {
        CalculationWelcome welcome = Robolectric.buildActivity(CalculationWelcome.class).setup().get();

        welcome.findViewById(R.id.calculateNewTextButton).performClick();
        assertEquals(CalculationActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        // The first intent was already consumed, so this one is the settings screen's.
        welcome.findViewById(R.id.settings_button).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void phoneIsLockedToPortrait()
    {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                Robolectric.buildActivity(CalculationWelcome.class).setup().get().getRequestedOrientation());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletMayRotate()
    {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED,
                Robolectric.buildActivity(CalculationWelcome.class).setup().get().getRequestedOrientation());
    }
}
