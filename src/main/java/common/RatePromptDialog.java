/*
 * Builds a three-button AlertDialog that shares one PreferenceStore made with the dialog. Rate now
 * and Never both clear the okToPromptForReview flag. Later has no listener, so it only dismisses
 * and leaves the flag as it is.
 */
package common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.quiz.PreferenceStore;
import app.quiz.StringIds;

/**
 * Asks for a store rating. Rate now opens the store page and stops the prompt; later only closes;
 * never stops the prompt.
 */
public class RatePromptDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final PreferenceStore preferences = new PreferenceStore(getActivity());
        return new AlertDialog.Builder(requireActivity())
                .setTitle(StringIds.ratePromptTitle)
                .setMessage(StringIds.ratePromptText)
                .setPositiveButton(StringIds.rateNow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cleared before the store opens, so the flag stays off even if
                        // startActivity throws.
                        preferences.setOkToPromptForReview(false);
                        // The address is the storeUrlPrefix string followed by this app's package
                        // name, so the same code opens the right page for whatever package it is
                        // built into.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                getString(StringIds.storeUrlPrefix) + requireActivity().getPackageName())));
                    }
                })
                .setNeutralButton(StringIds.rateLater, null)
                .setNegativeButton(StringIds.rateNever, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        preferences.setOkToPromptForReview(false);
                    }
                })
                .create();
    }
}
