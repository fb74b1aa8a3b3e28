/*
 * Receives the dialog from ConfirmClickListener before it is dismissed.
 */
package app.dialog2;

import com.afollestad.materialdialogs.MaterialDialog;

public interface DialogCallback {
    void accept(MaterialDialog alertDialog);
}
