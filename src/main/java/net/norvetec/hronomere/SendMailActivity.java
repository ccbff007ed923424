/*
 * Builds a mail from the starting intent's extras and hands it to the system. The "text" extra
 * becomes the body, and when a serialized Calculator is present, its duration, word count and
 * total characters follow after a blank line. The mail is offered through a chooser, and the
 * activity then finishes.
 */
package net.norvetec.hronomere;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Hands a mail app an e-mail to the speakers' studio with the text and, when one came, the
 * calculation's result; shows nothing itself.
 */
public class SendMailActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        DirtyHack.init(this);

        String text = getIntent().getStringExtra("text");
        Calculator calculator = (Calculator) getIntent().getSerializableExtra("calculator");

        String body = text;
        if (calculator != null)
            body += "\n\n" + getString(R.string.mail_result,
                    getString(R.string.duration_unit, calculator.duration), calculator.wordCount, calculator.charTotal);

        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        mail.putExtra(Intent.EXTRA_EMAIL, new String[] { "studio@" + Uri.parse(CalculationActivity.WEBSITE).getHost() });
        mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_subject));
        mail.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(Intent.createChooser(mail, getString(R.string.send_email)));

        // Finishing right after starting the chooser leaves no screen of this activity behind;
        // SendMailActivityTest asserts isFinishing.
        finish();
    }
}
