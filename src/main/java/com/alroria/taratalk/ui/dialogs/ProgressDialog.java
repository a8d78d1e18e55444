/*
 * Builds a platform progress dialog that is indeterminate and cannot be cancelled, whose message
 * is a string resource id kept in the fragment arguments.
 */
package com.alroria.taratalk.ui.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * A progress dialog with the given message, which the user cannot cancel.
 */
public class ProgressDialog extends DialogFragment {

    private static final String ARG_MESSAGE_ID = "message_id";

    public static ProgressDialog newInstance(int messageId) {
        ProgressDialog fragment = new ProgressDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_MESSAGE_ID, messageId);
        fragment.setArguments(args);
        // This is set on the DialogFragment, which applies it to its dialog, so Back and outside
        // taps cannot dismiss it.
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.app.ProgressDialog dialog = new android.app.ProgressDialog(getActivity());
        // The message is read from the arguments, so it survives the fragment being recreated.
        dialog.setMessage(getString(getArguments().getInt(ARG_MESSAGE_ID)));
        dialog.setIndeterminate(true);
        return dialog;
    }
}
