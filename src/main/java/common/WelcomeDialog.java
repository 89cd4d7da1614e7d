/*
 * Builds an AlertDialog with only an accept button and makes the fragment non-cancelable, so back
 * and taps outside cannot dismiss it. Accepting stores consent for version 3 and then calls
 * ActivityMain.restoreState(null), so the host must be ActivityMain.
 */
package common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.norvefen.longaddition.ActivityMain;

import app.quiz.PreferenceStore;
import app.quiz.StringIds;

/**
 * The consent step, shown on every start until it is accepted. Accepting stores consent for form
 * version 3 and lets the host set itself up.
 */
public class WelcomeDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Set in onCreateDialog so it is in place before the dialog shows.
        setCancelable(false);
        return new AlertDialog.Builder(requireActivity())
                .setTitle(StringIds.welcomeTitle)
                .setMessage(StringIds.welcomeText)
                .setPositiveButton(StringIds.welcomeAccept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Consent is written before restoreState runs, so restoreState already
                        // finds it stored.
                        new PreferenceStore(getActivity()).setConsent(true, 3);
                        ((ActivityMain) getActivity()).restoreState(null);
                    }
                })
                .create();
    }
}
