/*
 * Builds a feedback dialog from a view that onCreate inflates and fills, which works because
 * DialogFragment calls onCreate before onCreateDialog. onCreate looks up the subject spinner, the
 * message field with its TextInputLayout and a text view, and writes a device and app version
 * summary into that text view. onCreateDialog hooks a watcher to the message field and wraps the
 * view in an AlertDialog whose send button gets a listener holding this fragment. The watcher and
 * validateMessage share the view fields, and validateMessage shows or clears the error on the
 * input layout.
 */
package app.ui.entrylist;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.daily.ghananewsheadlinesapp.R;
import com.google.android.material.textfield.TextInputLayout;

import timber.log.Timber;

public class ContactDeveloperDialog extends DialogFragment {

	public View dialogView;
    public Spinner subjectSpinner;
    public TextInputLayout inputLayout;
    public EditText messageInput;
    public TextView deviceDetails;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Without an activity the base dialog is returned before messageInput is touched, so no
		// watcher and no custom view are set.
		if(getActivity() == null) {
			return super.onCreateDialog(savedInstanceState);
		}
		// Runs validateMessage after every edit, so the error appears as soon as the text turns
		// blank and goes away once it has content again.
		messageInput.addTextChangedListener(new MessageTextWatcher(messageInput));
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(dialogView);
		String title = getString(R.string.nav_drawer_feedback);
		builder.setTitle(title);
		builder.setPositiveButton(R.string.button_send, new SendFeedbackClickListener(this));
		builder.setNegativeButton(android.R.string.cancel, null);
		return builder.create();
	}
	
	public final boolean validateMessage() {
		// Trimming makes a message of only spaces or newlines count as empty.
		if (messageInput.getText().toString().trim().isEmpty()) {
			inputLayout.setError(getString(R.string.error_enter_message));
			// The soft keyboard is hidden only when focus actually moved to the field and an
			// activity exists.
			if (messageInput.requestFocus() && getActivity() != null) {
				getActivity().getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			}
			return false;
		}
		// Disabling the error removes the error text along with the space the layout kept for it.
		inputLayout.setErrorEnabled(false);
		return true;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Inflated without a parent because the AlertDialog built in onCreateDialog hosts it; the
        // lint warning about that is suppressed above.
        dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_dialog_contact_developer, null);
		subjectSpinner = dialogView.findViewById(R.id.subject_spinner);
		inputLayout = dialogView.findViewById(R.id.input_layout_massage);
        messageInput = dialogView.findViewById(R.id.input_message);
        deviceDetails = dialogView.findViewById(R.id.device_details);

		if(getActivity() == null) return;
		// getPackageInfo can throw when the package is not found; any failure here is logged and
		// the device text keeps its layout default.
		try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            final String device = getString(R.string.dialog_item_device_model) + ": " + Build.MODEL + " (" + Build.PRODUCT + ")" + "\n"
                    + getString(R.string.dialog_item_device_manufacturer) + ": " + Build.MANUFACTURER + "\n"
                    + getString(R.string.dialog_item_device_customization) + ": " + Build.BRAND + "\n"
                    + getString(R.string.dialog_item_device_os) + ": v" + Build.VERSION.RELEASE + " (" + Build.VERSION.INCREMENTAL + ")" + "\n"
                    + getString(R.string.dialog_item_app_version) + ": " + pInfo.versionName;
            deviceDetails.setText(device);
        } catch (Exception e1) {
            Timber.e("onCreate() error= %s", e1.getMessage());
		}
	}
	
	/**
	 * Inner class so it can call the outer validateMessage; only afterTextChanged acts, and only
	 * when the watched view has the message field's id.
	 */
	public class MessageTextWatcher implements TextWatcher {
		
		public final View view;
		
		private MessageTextWatcher(View view) {
			this.view = view;
		}
		
		@Override
		public void afterTextChanged(Editable editable) {
			if(view.getId() == R.id.input_message) {
				validateMessage();
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		}
		
		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		}
	}
}
