/*
 * Handles the send button of the feedback dialog by building an email from the dialog's fields and
 * letting the user pick a mail app to send it.
 */
package app.ui.entrylist;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.daily.ghananewsheadlinesapp.R;

/** Send in the feedback dialog: a valid message opens an email to the developer. */
public final class SendFeedbackClickListener implements DialogInterface.OnClickListener {

    public final ContactDeveloperDialog dialog;

    public SendFeedbackClickListener(ContactDeveloperDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // When validateMessage returns false, no email is built.
        if (!dialog.validateMessage()) {
            return;
        }
        // ACTION_SENDTO with a mailto address limits the chooser to apps that handle mail.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + dialog.getString(R.string.developer_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, dialog.subjectSpinner.getSelectedItem().toString());
        // The body is the typed message, an empty line, then the device details; for example, the
        // message Crashes and the details Device X give Crashes, an empty line, then Device X.
        intent.putExtra(Intent.EXTRA_TEXT, dialog.messageInput.getText() + "\n\n" + dialog.deviceDetails.getText());
        dialog.startActivity(Intent.createChooser(intent, dialog.getString(R.string.send_email)));
    }
}
