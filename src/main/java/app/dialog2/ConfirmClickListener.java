/*
 * Passes the dialog to an optional callback when the view is clicked, then dismisses the dialog.
 */
package app.dialog2;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

public final class ConfirmClickListener implements View.OnClickListener {
    public final DialogCallback callback;
    public final MaterialDialog dialog;

    public ConfirmClickListener(DialogCallback callback, MaterialDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The callback runs while the dialog is still showing; a null callback just closes it.
        if (callback != null) callback.accept(dialog);
        dialog.dismiss();
    }
}
