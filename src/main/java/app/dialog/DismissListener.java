/*
 * Stateless dialog button listener that only dismisses its dialog; the private constructor makes
 * INSTANCE the one shared object.
 */
package app.dialog;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {

    public static final DismissListener INSTANCE = new DismissListener();

    private DismissListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
