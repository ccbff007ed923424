/*
 * Robolectric tests that drive CalculationActivity as a user or another app would. Helpers open it
 * from the start screen, round-trip text through EditTextActivity by replaying its result, and
 * read a TextView's text only while it is visible. The tests cover the editor's OK and Back
 * buttons, calculating at the chosen slider speed and erasing, the slider's snapping bands, and
 * text arriving by ACTION_SEND and ACTION_VIEW. They also cover the website links, state kept
 * across recreation and the asset font.
 */
package net.norvetec.hronomere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CalculationActivityTest
{
    /**
     * Each test gets a fresh directory that is deleted afterwards; it holds the file opened
     * through ACTION_VIEW.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Starts the app and taps the start screen's button, as a user would. */
    static ActivityController<CalculationActivity> openFromStart()
    {
        CalculationWelcome welcome = Robolectric.buildActivity(CalculationWelcome.class).setup().get();
        welcome.findViewById(R.id.calculateNewTextButton).performClick();
        // The intent the start screen actually started is reused, so CalculationActivity sees the
        // extras that screen set. The controller is returned so that callers can recreate the
        // activity.
        return Robolectric.buildActivity(CalculationActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
    }

    /** Taps the text area, types into the editor and leaves it with OK or Back; returns what the editor was given. */
    static String edit(CalculationActivity calc, String typed, int button)
    {
        calc.findViewById(R.id.editRelativeLayout).performClick();
        // Clicking the text area must have started the editor for a result, or request is null and
        // the test fails here.
        ShadowActivity.IntentForResult request = shadowOf(calc).getNextStartedActivityForResult();
        EditTextActivity editor = Robolectric.buildActivity(EditTextActivity.class, request.intent).setup().get();
        EditText editText = editor.findViewById(R.id.editText);
        // This is read before typing, so the return value shows the text the calculation screen
        // handed over.
        String given = editText.getText().toString();
        editText.setText(typed);
        editor.findViewById(button).performClick();
        assertTrue(editor.isFinishing());
        // Robolectric does not deliver the editor's result by itself, so its code and intent are
        // passed back to the calculation screen.
        shadowOf(calc).receiveResult(request.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        return given;
    }

    static String shown(Activity activity, int id)
    {
        TextView view = activity.findViewById(id);
        // Hidden views yield null, which lets tests assert that a field is not shown at all.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    static CalculationActivity open(Intent intent)
    {
        return Robolectric.buildActivity(CalculationActivity.class, intent).setup().get();
    }

    /** Checks that the manifest routes another app's intent here, then opens it. */
    static CalculationActivity openFromAnotherApp(Intent intent)
    {
        // setPackage limits resolution to this app, so the assertion checks this app's own
        // manifest filter.
        Intent routed = new Intent(intent).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(CalculationActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(routed, 0).activityInfo.name);
        // The unmodified intent is opened, as the other app would send it.
        return open(intent);
    }

    @Test
    public void editorTakesTheTextAndBringsItBack()
    {
        CalculationActivity calc = openFromStart().get();
        // The first edit gets an empty string because no text exists yet.
        assertEquals("", edit(calc, "First words", R.id.buttonOk));
        assertEquals("First words", shown(calc, R.id.main_textview));
        assertEquals(null, shown(calc, R.id.placeholder1_textview));

        // Back discards "Dropped", so the screen keeps the earlier text.
        assertEquals("First words", edit(calc, "Dropped", R.id.buttonBack));
        assertEquals("First words", shown(calc, R.id.main_textview));
    }

    @Test
    public void calculatesAtTheChosenSpeedAndErases()
    {
        CalculationActivity calc = openFromStart().get();
        // The text is 40 words of "abcdef" plus a period: 240 letters, 39 spaces and 1 period,
        // giving the 280 characters checked below.
        edit(calc, CalculatorTest.repeat("abcdef", 40) + ".", R.id.buttonOk);

        SeekBar seekBar = calc.findViewById(R.id.seekBar);
        // A drag to 20 falls in the lowest band and snaps to 0. At that stop the text takes 21 s,
        // one second more than the 20 s the mail test gets at the default position.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 20, true);
        assertEquals(0, seekBar.getProgress());

        calc.findViewById(R.id.calculateButton).performClick();
        assertEquals("21 s", shown(calc, R.id.durationValue));
        assertEquals("280", shown(calc, R.id.charactersValue));
        assertEquals("40", shown(calc, R.id.wordCountValue));
        // Extra counts stay hidden until the additional-info button is tapped.
        assertEquals(null, shown(calc, R.id.characters_no_spaces_value));

        calc.findViewById(R.id.additionalInfoButton).performClick();
        assertEquals("241", shown(calc, R.id.characters_no_spaces_value));
        // The no-punctuation count drops the spaces as well: 241 minus the period gives 240.
        assertEquals("240", shown(calc, R.id.characters_no_punct_value));

        // Erasing hides the text, brings back the placeholder and resets the results to zero.
        calc.findViewById(R.id.eraseButton).performClick();
        assertEquals(null, shown(calc, R.id.main_textview));
        assertEquals(calc.getString(R.string.placeholder1), shown(calc, R.id.placeholder1_textview));
        assertEquals("0 s", shown(calc, R.id.durationValue));
        assertEquals("0", shown(calc, R.id.wordCountValue));
    }

    @Test
    public void sliderSnapsEachBandToItsStop()
    {
        CalculationActivity calc = openFromStart().get();
        SeekBar seekBar = calc.findViewById(R.id.seekBar);
        // progress, stop it snaps to, speed
        int[][] cases = { { 0, 0, 0 }, { 32, 0, 0 }, { 33, 50, 1 }, { 65, 50, 1 }, { 66, 100, 2 }, { 98, 100, 2 }, { 99, 100, 2 }, { 100, 100, 2 } };
        for (int[] c : cases)
        {
            // The bar and the listener both get the raw progress, so a later getProgress shows
            // only what the listener moved the bar to.
            seekBar.setProgress(c[0]);
            shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, c[0], true);
            assertEquals("progress " + c[0], c[1], seekBar.getProgress());
            assertEquals("progress " + c[0], c[2], calc.sliderCurrentValue);
        }
    }

    @Test
    public void sharedTextIsShown()
    {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Shared words");
        assertEquals("Shared words", shown(openFromAnotherApp(share), R.id.main_textview));

        // A copy of the share intent with a SpannableString extra checks that styled CharSequence
        // text is accepted, not just a String.
        Intent styled = new Intent(share).putExtra(Intent.EXTRA_TEXT, new SpannableString("Styled words"));
        assertEquals("Styled words", shown(openFromAnotherApp(styled), R.id.main_textview));
    }

    @Test
    public void openedFileIsReadInItsGuessedCharset() throws Exception
    {
        String russian = "Съешь же ещё этих мягких французских булок, да выпей чаю. Широкая электрификация южных губерний даст мощный толчок подъёму сельского хозяйства.";
        File file = folder.newFile("text.txt");
        // The bytes are windows-1251, not UTF-8, so the text shows correctly only if the activity
        // picks that charset.
        Files.write(file.toPath(), russian.getBytes(Charset.forName("windows-1251")));
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "text/plain");
        assertEquals(russian, shown(openFromAnotherApp(view), R.id.main_textview));

        File privateFile = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "private.txt");
        Files.write(privateFile.toPath(), "secret".getBytes("UTF-8"));
        // This intent has no type and is opened directly, skipping manifest resolution. A file in
        // the app's private data directory must leave the text view hidden.
        assertEquals(null, shown(open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(privateFile))), R.id.main_textview));
    }

    @Test
    public void speakersButtonAndLogoOpenTheWebsite()
    {
        CalculationActivity calc = openFromStart().get();
        for (int id : new int[] { R.id.chooseSpeakerButton, R.id.logoImageButton })
        {
            calc.findViewById(id).performClick();
            // getNextStartedActivity consumes the intent, so the second pass sees only the logo's
            // intent.
            Intent browse = shadowOf(calc).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browse.getAction());
            assertEquals(Uri.parse(CalculationActivity.WEBSITE), browse.getData());
        }
    }

    @Test
    public void textAndSpeedSurviveRecreation()
    {
        ActivityController<CalculationActivity> controller = openFromStart();
        String text = CalculatorTest.repeat("abcdef", 40);
        edit(controller.get(), text, R.id.buttonOk);
        SeekBar seekBar = controller.get().findViewById(R.id.seekBar);
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 20, true);
        // recreate destroys the activity and rebuilds it from its saved state.
        controller.recreate();
        CalculationActivity calc = controller.get();
        assertEquals(text, shown(calc, R.id.main_textview));
        // The slider comes back at its snapped position, 0, and still gives the 21 s of that
        // speed.
        assertEquals(0, ((SeekBar) calc.findViewById(R.id.seekBar)).getProgress());
        calc.findViewById(R.id.calculateButton).performClick();
        assertEquals("21 s", shown(calc, R.id.durationValue));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screensShowTheAssetFont()
    {
        Typeface asset = Typeface.createFromAsset(RuntimeEnvironment.getApplication().getAssets(), "fonts/DejaVuSans.ttf");
        Paint expected = new Paint();
        expected.setTypeface(asset);
        CalculationActivity calc = openFromStart().get();
        // a nested view, a button in a nested layout and a top-level button
        for (int id : new int[] { R.id.placeholder1_textview, R.id.calculateButton, R.id.eraseButton })
        {
            // A copy of the view's paint is measured at the reference text size, so only the
            // typeface can change the width.
            Paint paint = new Paint(((TextView) calc.findViewById(id)).getPaint());
            paint.setTextSize(expected.getTextSize());
            assertEquals(expected.measureText("Hronomere WWiill"), paint.measureText("Hronomere WWiill"), 0.01f);
            paint.setTypeface(Typeface.DEFAULT);
            // Switching to the default typeface must change the width. This proves the sample
            // string tells the two fonts apart, so the first assertion cannot pass by chance.
            assertFalse(expected.measureText("Hronomere WWiill") == paint.measureText("Hronomere WWiill"));
        }
    }
}
