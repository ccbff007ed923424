/*
 * Robolectric tests of the e-mail path. send taps the calculation screen's send button, builds
 * SendMailActivity from the intent that tap started, and unwraps the ACTION_SENDTO mail from the
 * chooser it launched, checking that the sender finishes. The two tests compare the mail body with
 * and without a preceding calculation.
 */
package net.norvetec.hronomere;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SendMailActivityTest
{
    /** Taps the send button and returns the mail that SendMailActivity offers through a chooser. */
    static Intent send(CalculationActivity calc)
    {
        calc.findViewById(R.id.sendEmailButton).performClick();
        // Building from the captured intent gives SendMailActivity exactly the "text" and
        // "calculator" extras the calculation screen put in.
        SendMailActivity sender = Robolectric.buildActivity(SendMailActivity.class, shadowOf(calc).getNextStartedActivity()).setup().get();
        assertTrue(sender.isFinishing());
        Intent chooser = shadowOf(sender).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual mail as its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertArrayEquals(new String[] { "studio@voices.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        return mail;
    }

    @Test
    public void mailHoldsTheTextAndItsResult()
    {
        CalculationActivity calc = CalculationActivityTest.openFromStart().get();
        String text = CalculatorTest.repeat("abcdef", 40);
        CalculationActivityTest.edit(calc, text, R.id.buttonOk);
        calc.findViewById(R.id.calculateButton).performClick();

        // At the default slider position, 40 six-letter words give 20 s, 40 words and 279
        // characters (240 letters plus 39 spaces).
        assertEquals(text + "\n\nDuration: 20 s\nWords: 40\nCharacters: 279", send(calc).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void mailWithoutCalculationHoldsTheTextAlone()
    {
        CalculationActivity calc = CalculationActivityTest.openFromStart().get();
        CalculationActivityTest.edit(calc, "Only words", R.id.buttonOk);

        // With no calculation done, no calculator extra is sent, and the body is the text alone.
        assertEquals("Only words", send(calc).getStringExtra(Intent.EXTRA_TEXT));
    }
}
