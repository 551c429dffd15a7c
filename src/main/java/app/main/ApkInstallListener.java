/*
 * Dialog button handler that starts installing the held APK file through Utils.installAPKF, using
 * the app's file-provider authority, and then closes the dialog.
 */
package app.main;

import android.content.DialogInterface;

import com.linklib.utils.Utils;
import com.renbevia.MainActivity;

import java.io.File;

public final class ApkInstallListener implements DialogInterface.OnClickListener {
    public final File apkFile;
    public final MainActivity activity;

    public ApkInstallListener(final MainActivity activity, final File apkFile) {
        this.apkFile = apkFile;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed only after the install call returns.
        Utils.installAPKF(activity, "dream.tube.phone.fileprovider", apkFile);
        dialog.dismiss();
    }
}
