/*
 * Stateless dialog button handler that only closes the dialog, so one shared static instance
 * serves every caller.
 */
package app.main;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {
    public static final DismissListener instance = new DismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
