/*
 * Stateless click listener that dismisses whichever dialog was clicked; share instance, because
 * the constructor is private.
 */
package app.ui.listener;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

    public static final DismissDialogListener instance = new DismissDialogListener();

    private DismissDialogListener() {

    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
