/*
 * Builds an AlertDialog with a single OK button. OK writes the do-not-show flag to
 * PreferenceStore, then calls onHelpAlertAccepted on the host activity, which must implement
 * HelpAlertListener or the cast fails.
 */
package com.norvefen.longaddition;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.quiz.PreferenceStore;
import app.quiz.StringIds;

/**
 * Shown on the first tap of the help item: opening help stops the current problem counting in
 * the statistics. OK stores that the alert was seen and opens the help.
 */
public class HelpAlertDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setMessage(StringIds.helpAlertText)
                .setPositiveButton(StringIds.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is written before the host is called, so the host already reads
                        // the alert as seen; closing the dialog without OK writes nothing.
                        new PreferenceStore(getActivity()).setDoNotShowHelpAlert(true);
                        ((HelpAlertListener) getActivity()).onHelpAlertAccepted();
                    }
                })
                .create();
    }

    public interface HelpAlertListener {
        void onHelpAlertAccepted();
    }
}
