/*
 * Lets the user edit a text and hands it back to the activity that started it for a result. OK
 * returns RESULT_OK with the field's contents under EXTRA_TEXT; Back returns RESULT_CANCELED with
 * no data, and CalculationActivity then keeps its old text.
 */
package net.norvetec.hronomere;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class EditTextActivity extends Activity
{
    /**
     * Same key for the incoming text and the returned result; CalculationActivity reads and writes
     * it through this field.
     */
    public static String EXTRA_TEXT = "extra_text";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        DirtyHack.init(this);

        setContentView(R.layout.activity_edit_text);

        editText = findViewById(R.id.editText);

        // Absent when the caller's text was empty, so the field starts blank.
        if (getIntent().hasExtra(EXTRA_TEXT))
        {
            String receivedText = getIntent().getStringExtra(EXTRA_TEXT);

            editText.setText(receivedText);
        }

        Button buttonOk = findViewById(R.id.buttonOk);
        Button buttonBack = findViewById(R.id.buttonBack);

        buttonOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent result = new Intent();
                // toString of the field's contents is never null, so the caller's comparison gets
                // a string even when everything was deleted.
                result.putExtra(EXTRA_TEXT, editText.getText().toString());
                setResult(RESULT_OK, result);
                finish();
            }
        });

        buttonBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        Font.replaceFontEverywhere(this);
    }

    EditText editText;
}
