package com.vellaza.formbuilderlib.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.vellaza.formbuilderlib.R;

/**
 * Asked when a form with changes is left: save the answers as a draft, discard them, or stay.
 * The activity hears the choice through OnSaveDraftListener and is then closed.
 */
public class SaveDraftDialog extends DialogFragment {

    public interface OnSaveDraftListener {
        void onSaveDraftSelected(boolean isDraft, boolean isClearAnswer);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((OnSaveDraftListener) getActivity()).onSaveDraftSelected(which == DialogInterface.BUTTON_POSITIVE,
                        which == DialogInterface.BUTTON_NEGATIVE);
                getActivity().finish();
            }
        };
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.forms_save_draft_question)
                .setPositiveButton(R.string.forms_save_draft, listener)
                .setNegativeButton(R.string.forms_discard, listener)
                .setNeutralButton(R.string.cancel, null)
                .create();
    }
}
