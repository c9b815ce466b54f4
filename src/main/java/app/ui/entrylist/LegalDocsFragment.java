/*
 * A dialog fragment whose mode is kept in its arguments Bundle, so the mode survives when the
 * fragment is recreated. Create it through newInstance: onCreateDialog calls requireArguments,
 * which throws when no arguments were set. Accept mode offers Accept and Cancel; the other mode
 * offers a single OK that only closes the dialog.
 */
package app.ui.entrylist;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.daily.ghananewsheadlinesapp.R;

import app.data.PrefsHelper;

/**
 * Shows the YouTube terms; in accept mode its Accept button records the user's acceptance
 */
public class LegalDocsFragment extends DialogFragment implements DialogInterface.OnClickListener {

    public static LegalDocsFragment newInstance(boolean acceptMode) {
        LegalDocsFragment fragment = new LegalDocsFragment();
        Bundle args = new Bundle();
        args.putBoolean("accept_mode", acceptMode);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.youtube_terms).setMessage(R.string.youtube_terms_text);
        if (requireArguments().getBoolean("accept_mode")) {
            // Only Accept has this fragment as its listener. Cancel and OK pass null and simply
            // dismiss.
            builder.setPositiveButton(R.string.youtube_accept, this).setNegativeButton(R.string.cancel, null);
        } else {
            builder.setPositiveButton(R.string.ok, null);
        }
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Stores the acceptance on every call. It is attached only to the positive button, so
        // which is not checked.
        PrefsHelper.setPolicyAccepted(requireContext());
    }
}
