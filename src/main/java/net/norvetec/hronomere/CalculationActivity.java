/*
 * Runs the main calculation screen: it holds the text being measured, takes it from the editor
 * screen, from another app's Share or View intent, or from saved state, lets the user pick one of
 * three speed levels on a snapping seek bar, and on Calculate hands text and level to
 * Calculator.make and shows the figures. The text, sliderCurrentValue, calculator and
 * resultVisible fields are shared by the click handlers and helpers. Calculate runs calculate()
 * then animateShowResult(), which records the results panel's position; animateShowForm() later
 * moves it back there and does nothing while no result is shown, so erase and a return from the
 * editor can call it freely.
 */
package net.norvetec.hronomere;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ibm.icu.text.CharsetDetector;
import com.ibm.icu.text.CharsetMatch;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class CalculationActivity extends Activity
{
    /**
     * Three selectable speeds, index 0 to 2, are laid over a 0 to 100 progress range; calculate
     * maps the index to Calculator.SLOW, MEDIUM or FAST.
     */
    final static int     SEEKBAR_REAL_POINTS = 3;
    final static int      SEEKBAR_FAKE_POINTS = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Runs before setContentView so the language from preferences is already in the resources
        // when the layout and its strings are loaded.
        DirtyHack.init(this);

        setContentView(R.layout.activity_calculation);

        Font.replaceFontEverywhere(this);

        setupSeekBar();

        calculateButton = findViewById(R.id.calculateButton);
        eraseButton = findViewById(R.id.eraseButton);

        calculateButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Disallow pushing button again
                if (!resultVisible)
                {
                    // calculate() fills the result views before the panel is animated in.
                    calculate();
                    animateShowResult();
                }
            }
        });

        eraseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing text brings back the placeholders; the form animation only runs if a
                // result is on screen.
                text = "";
                updateTextView();
                eraseResults();
                animateShowForm();
            }
        });

        additionalInfoButton = findViewById(R.id.additionalInfoButton);
        // OR-ing in the underline flag keeps whatever paint flags the button already has.
        additionalInfoButton.setPaintFlags(additionalInfoButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        additionalInfoButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toggleAdditionalInfo(!additionalVisible);
            }
        });

        View.OnClickListener webOpenListener = new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(WEBSITE));
                viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(viewIntent);
            }
        };

        findViewById(R.id.chooseSpeakerButton).setOnClickListener(webOpenListener);
        findViewById(R.id.logoImageButton).setOnClickListener(webOpenListener);

        findViewById(R.id.sendEmailButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SendMailActivity.class);
                // Passes the text and the last Calculator result; calculator is still null if
                // Calculate has not been pressed in this activity instance, and Calculator is
                // Serializable so it can travel as an extra.
                intent.putExtra("text", text);
                intent.putExtra("calculator", calculator);
                startActivity(intent);
            }
        });

        calculationLayout = findViewById(R.id.calculationControlLayout);
        resultsLayout = findViewById(R.id.resultsLayout);
        mailLayout = findViewById(R.id.sendMailLayout);

        editLayout = findViewById(R.id.editRelativeLayout);
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), EditTextActivity.class);
                // With empty text no extra is sent and the editor starts blank; the request code
                // is not checked in onActivityResult, which treats any OK result as edited text.
                if (!text.isEmpty())
                    intent.putExtra(EditTextActivity.EXTRA_TEXT, text);
                startActivityForResult(intent, 1);
            }
        });

        findViewById(R.id.settings_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                startActivity(intent);
            }
        });

        // After recreation the text and speed index come back under the same keys
        // onSaveInstanceState writes; calculator and resultVisible are not saved, so a recreated
        // screen starts with resultVisible false.
        if (savedInstanceState != null)
        {
            text = savedInstanceState.getString("text", "");
            sliderCurrentValue = savedInstanceState.getInt("speed", 1);
            updateTextView();
        }
        else
        {
            // The launching intent is read only on a fresh start, so recreation does not load
            // shared or opened content over the restored text.
            if (getIntent().getAction() != null)
            {
                // Opened by another app, with Share (Send) or Open (View) option
                if (getIntent().getAction().equals(Intent.ACTION_SEND))
                {
                    if (getIntent().hasExtra(Intent.EXTRA_TEXT))
                    {
                        // Styled text comes as a CharSequence, which getStringExtra would give
                        // as null.
                        CharSequence shared = getIntent().getCharSequenceExtra(Intent.EXTRA_TEXT);
                        text = shared != null ? shared.toString() : "";
                        updateTextView();
                    }
                }
                else if (getIntent().getAction().equals(Intent.ACTION_VIEW))
                {
                    try
                    {
                        // A View intent without data or path throws here; the catch below logs it
                        // and the text stays empty.
                        String path = getIntent().getData().getPath();
                        // Files whose canonical path lies inside this app's data directory are not
                        // loaded, so a View intent from elsewhere cannot make the screen show the
                        // app's own private files.
                        if (!isInsidePrivateDataDir(new File(path)))
                        {
                            String fileText = readFileAsStringGuessEncoding(path);
                            // null means the read failed or no charset matched; the text is then
                            // left as it was.
                            if (fileText != null)
                            {
                                text = fileText;
                                updateTextView();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // These keys must match the ones onCreate reads back.
        outState.putString("text", text);
        outState.putInt("speed", sliderCurrentValue);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK carries text; the editor's OK button always adds EXTRA_TEXT, while Back
        // returns no data, so a cancel leaves text unchanged.
        if (resultCode == RESULT_OK)
        {
            String newText = data.getStringExtra(EditTextActivity.EXTRA_TEXT);
            if (!text.equals(newText))
            {
                text = newText;
                updateTextView();
            } // else no need to update
        }

        //text may have changed => need to recalculate
        animateShowForm();
        eraseResults();
    }

    private void setupSeekBar()
    {
        seekbar = findViewById(R.id.seekBar);

        // Progress runs 0 to 100 and starts at 50, the snap point of index 1, which matches the
        // default sliderCurrentValue.
        seekbar.setMax(SEEKBAR_FAKE_POINTS);
        seekbar.setProgress(SEEKBAR_FAKE_POINTS / 2);

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Ignoring non-user changes stops the setProgress calls below from re-entering
                // this listener.
                if (!fromUser)
                    return;

                for (int i = 0; i < SEEKBAR_REAL_POINTS; i++)
                {
                    // gap is 100 / 3 = 33, so progress 0 to 32 snaps to 0 (index 0), 33 to 65 to
                    // 50 (index 1) and 66 to 98 to 100 (index 2); for example progress 70 fails 70
                    // < 33 and 70 < 66, passes 70 < 99 and snaps to 2 * 50 = 100.
                    int gap = SEEKBAR_FAKE_POINTS / SEEKBAR_REAL_POINTS;
                    if (progress < (i * gap + gap))
                    {
                        // Snap the bar to the matching real point
                        seekBar.setProgress(i * (SEEKBAR_FAKE_POINTS / (SEEKBAR_REAL_POINTS - 1)));
                        onRealSeekBarProgress(i);
                        return;
                    }
                }

                // Progress 99 and 100 lie past the last threshold 3 * 33 = 99 that integer
                // division leaves, so they are snapped to the top point here.
                if (progress <= SEEKBAR_FAKE_POINTS)
                {
                    seekBar.setProgress(SEEKBAR_FAKE_POINTS);
                    onRealSeekBarProgress(SEEKBAR_REAL_POINTS - 1);
                    return;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });
    }

    /**
     * The stored index 0 to 2 is read by calculate() and saved as "speed".
     */
    void onRealSeekBarProgress(int realProgress)
    {
        sliderCurrentValue = realProgress;
        Log.d("app", "Seekbar point " + realProgress);
    }

    /**
     * Views are looked up on each call; an empty text hides the main view and shows both
     * placeholders instead.
     */
    void updateTextView()
    {
        TextView placeholder1 = findViewById(R.id.placeholder1_textview);
        TextView placeholder2 = findViewById(R.id.placeholder2_textview);
        TextView textView = findViewById(R.id.main_textview);

        if (text.isEmpty())
        {
            textView.setVisibility(View.GONE);
            placeholder1.setVisibility(View.VISIBLE);
            placeholder2.setVisibility(View.VISIBLE);
        }
        else
        {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);

            placeholder1.setVisibility(View.GONE);
            placeholder2.setVisibility(View.GONE);
        }
    }

    void animateShowResult()
    {
        calculationLayout.animate().alpha(0f).setDuration(800).start();

        // Saved before any animation moves the panel, so animateShowForm can put it back; the
        // resultVisible guard on Calculate keeps a second call from overwriting it with the moved
        // position.
        resLayoutY_was = resultsLayout.getY();

        final float SCALE_FACTOR = 1.2f;

        // Scaling by 1.2 around the default centre pivot grows the panel by 0.2 of its height,
        // half above and half below, so adding half of that keeps its visible top on the form's
        // top: for height 400, y becomes formY + 40 and the scaled top sits at formY + 40 - 40 =
        // formY.
        ObjectAnimator moveAnim = ObjectAnimator.ofFloat(resultsLayout, "y", calculationLayout.getY() + (resultsLayout.getHeight() * 0.2f) / 2.0f);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(resultsLayout, "scaleX", SCALE_FACTOR);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(resultsLayout, "scaleY", SCALE_FACTOR);

        ObjectAnimator infoButtonAlpha = ObjectAnimator.ofFloat(additionalInfoButton, "alpha", 1.0f);
        ObjectAnimator mailAlpha = ObjectAnimator.ofFloat(mailLayout, "alpha", 1.0f);


        AnimatorSet set = new AnimatorSet();
        set.play(moveAnim).with(scaleXAnim).with(scaleYAnim).with(infoButtonAlpha).with(mailAlpha);
        set.setDuration(1000);
        set.start();

        // Set at once rather than when the animation ends, so a second tap during the animation is
        // already blocked.
        resultVisible = true;
    }

    void animateShowForm()
    {
        // Without a shown result there is nothing to reverse, and resLayoutY_was may not have been
        // set yet.
        if (!resultVisible)
            return;

        calculationLayout.animate().alpha(1f).setDuration(800).start();

        ObjectAnimator moveAnim = ObjectAnimator.ofFloat(resultsLayout, "y", resLayoutY_was);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(resultsLayout, "scaleX", 1.0f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(resultsLayout, "scaleY", 1.0f);

        ObjectAnimator infoButtonAlpha = ObjectAnimator.ofFloat(additionalInfoButton, "alpha", 0.0f);
        ObjectAnimator mailAlpha = ObjectAnimator.ofFloat(mailLayout, "alpha", 0.0f);

        // Collapses the extra rows so the next result opens with them hidden.
        toggleAdditionalInfo(false);

        AnimatorSet set = new AnimatorSet();
        set.play(moveAnim).with(scaleXAnim).with(scaleYAnim).with(infoButtonAlpha).with(mailAlpha);
        set.setDuration(1000);
        set.start();

        resultVisible = false;
    }

    void toggleAdditionalInfo(boolean show)
    {
        TextView nospaces_tv = findViewById(R.id.char_no_spaces_label);
        TextView nopunct_tv = findViewById(R.id.characters_no_punct_label);

        TextView nospaces_value_tv = findViewById(R.id.characters_no_spaces_value);
        TextView nopunct_value_tv = findViewById(R.id.characters_no_punct_value);

        // INVISIBLE keeps the rows' space in the layout, so showing them does not shift the other
        // results.
        int value = show ? View.VISIBLE : View.INVISIBLE;
        nospaces_tv.setVisibility(value);
        nopunct_tv.setVisibility(value);
        nospaces_value_tv.setVisibility(value);
        nopunct_value_tv.setVisibility(value);

        additionalVisible = show;
    }

    void calculate()
    {
        int speedValue = 0;
        // The seek bar only stores 0 to 2; any other value leaves 0, which Calculator.make treats
        // like MEDIUM since it only adjusts for SLOW and FAST.
        switch (sliderCurrentValue)
        {
            case 0:
                speedValue = Calculator.SLOW;
                break;
            case 1:
                speedValue = Calculator.MEDIUM;
                break;
            case 2:
                speedValue = Calculator.FAST;
                break;
        }

        // The UI language picks the digit table: a language code of "ru" in any case gives
        // Russian, anything else English.
        calculator = Calculator.make(
                getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase("ru") ? Calculator.Lang.Russian : Calculator.Lang.English,
                text, speedValue);

        TextView dur = findViewById(R.id.durationValue);
        // duration_unit is a format string that takes the rounded duration.
        dur.setText(getString(R.string.duration_unit, calculator.duration));

        ((TextView) findViewById(R.id.charactersValue)).setText("" + calculator.charTotal);
        ((TextView) findViewById(R.id.wordCountValue)).setText("" + calculator.wordCount);

        ((TextView) findViewById(R.id.characters_no_spaces_value)).setText("" + calculator.charNoSpaces);
        ((TextView) findViewById(R.id.characters_no_punct_value)).setText("" + calculator.charNoPunct);
    }

    /**
     * Puts every figure back to zero, the duration through the same format string, so stale
     * numbers are not shown after the text changes.
     */
    void eraseResults()
    {
        TextView dur = findViewById(R.id.durationValue);
        dur.setText(getString(R.string.duration_unit, 0));

        ((TextView) findViewById(R.id.charactersValue)).setText("0");
        ((TextView) findViewById(R.id.wordCountValue)).setText("0");

        ((TextView) findViewById(R.id.characters_no_spaces_value)).setText("0");
        ((TextView) findViewById(R.id.characters_no_punct_value)).setText("0");
    }

    /**
     * Both sides are made canonical first, which resolves . and .. segments and symbolic links;
     * the loop then walks the file's parents up to the root. For dataDir/files/a.txt the walk
     * a.txt, files, dataDir reaches the base on its third step and returns true. getCanonicalFile
     * can throw IOException, which the caller's catch handles.
     */
    private boolean isInsidePrivateDataDir(File file) throws IOException
    {
        File base = new File(getApplicationInfo().dataDir).getCanonicalFile();
        for (File p = file.getCanonicalFile(); p != null; p = p.getParentFile())
        {
            if (p.equals(base))
                return true;
        }
        return false;
    }

    /**
     * Reads the whole file into a byte array sized from File.length(), lets the ICU
     * CharsetDetector pick its best-scoring charset, and decodes with that charset's name. Returns
     * null when the detector finds no match or when opening, reading or detection throws.
     */
    public static String readFileAsStringGuessEncoding(String stream_file_path)
    {
        try
        {
            File f = new File(stream_file_path);
            byte[] b = new byte[(int) f.length()];

            DataInputStream in = new DataInputStream(new FileInputStream(f));
            try
            {
                // readFully fills exactly b.length bytes and throws EOFException if the file ends
                // sooner, which the outer catch turns into null.
                in.readFully(b);
            }
            finally
            {
                // The finally closes the stream even when the read throws.
                in.close();
            }

            // Now we have raw bytes, guess their charset and convert them to a string
            CharsetDetector detector = new CharsetDetector();
            detector.setText(b);
            CharsetMatch match = detector.detect();
            if (match != null)
            {
                try
                    {
                        Log.d("app", "For file: " + stream_file_path + " guessed enc: " + match.getName() + " conf: " + match.getConfidence());
                        return new String(b, match.getName());
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        // If the runtime does not know the detected charset name, the bytes are
                        // decoded with the platform default charset instead.
                        return new String(b);
                    }
            }
        }
        catch (Exception e)
        {
            Log.e("app", "Exception in readFileAsStringGuessEncoding(): " + e);
            e.printStackTrace();
        }

        // No charset match was found or reading failed.
        return null;
    }

    /**
     * Index of the chosen speed, 0 to 2; 1 matches the seek bar's middle start.
     */
    int sliderCurrentValue = 1;

    /**
     * updateTextView and the edit click call isEmpty on it, so it must not be null.
     */
    String text = "";
    /**
     * Result of the last calculate(); null until then.
     */
    Calculator calculator;

    Button calculateButton;
    Button eraseButton;
    Button additionalInfoButton;

    RelativeLayout editLayout;
    RelativeLayout calculationLayout;
    RelativeLayout resultsLayout;
    RelativeLayout mailLayout;

    SeekBar seekbar;

    /**
     * True from the start of the show animation until animateShowForm runs; gates the Calculate
     * button and animateShowForm.
     */
    boolean resultVisible = false;
    boolean additionalVisible = false;

    /**
     * The results panel's y before animateShowResult moved it.
     */
    float resLayoutY_was;

    /**
     * Opened in a browser by the choose-speaker button and the logo.
     */
    public static final String WEBSITE = "https://voices.example/";
}
