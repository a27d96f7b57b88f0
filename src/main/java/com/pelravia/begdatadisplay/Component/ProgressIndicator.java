/*
 * Wraps a ProgressDialog that the constructor shows at once with the given message and that cannot
 * be cancelled with back. setText re-shows it with a new message, updateText only changes the
 * text, and cancelIt closes the dialog when it is showing.
 */
package com.pelravia.begdatadisplay.Component;

import android.app.ProgressDialog;
import android.content.Context;

import com.pelravia.begdatadisplay.R;

/**
 * Handles and creates the progress/loading dialogs
 */
public class ProgressIndicator {
    private ProgressDialog mDialog;


    public ProgressIndicator(Context c, String text) {
        mDialog = new ProgressDialog(c, R.style.loadingDialog);
        mDialog.setMessage(text);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    public void setText(String text) {
        mDialog.setMessage(text);
        mDialog.show();
    }

    public void updateText(String text) {
        mDialog.setMessage(text);
    }

    public void cancelIt() {
        if (mDialog.isShowing()) {
            mDialog.cancel();

        }

    }

}
