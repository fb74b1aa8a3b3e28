/*
 * Wraps a single Android Context in a public, reassignable field.
 */
package app.data2;

import android.content.Context;

public class ContextHolder {
    public Context context;
    public ContextHolder(Context context) {
        this.context = context;
    }
}
