/*
 * Start screen with two buttons: one opens CalculationActivity for a new text, the other opens
 * SettingsActivity. It applies the stored language and the phone portrait lock through
 * DirtyHack.init before inflating its layout.
 */
package net.norvetec.hronomere;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

public class CalculationWelcome extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        DirtyHack.init(this);

        setContentView(R.layout.activity_calculation_welcome);

        if (!getResources().getBoolean(R.bool.istablet)) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        findViewById(R.id.calculateNewTextButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new CalculationActivity with no action or extras, so it begins
                // with empty text.
                Intent intent = new Intent(getApplicationContext(), CalculationActivity.class);
                startActivity(intent);
            }
        });

        ImageButton settingsButton = findViewById(R.id.settings_button);
        settingsButton.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  final Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                                                  startActivity(intent);
                                              }
                                          }
        );

        Font.replaceFontEverywhere(this);
    }
}
