package dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.linklib.utils.Utils;

import config.AppConfig;
import dream.tube.phone.R;

/**
 * Personal centre "update": shows this app's version and checks for a newer one by loading the
 * config again (AppConfig.ConfRefreshTask); a newer app is offered through the account listeners'
 * onUpdate, as at start.
 */
public final class UpdateDialog extends Dialog {
    public UpdateDialog(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.update_dialog_title);
        setContentView(R.layout.update_dialog_layout);
        TextView version = findViewById(R.id.update_dialog_version_v);
        version.setText(getContext().getString(R.string.login_version_fmt, Utils.getVerName(getContext())));
        findViewById(R.id.update_dialog_check_v).setOnClickListener(v -> {
            AppConfig config = AppConfig.getInstance();
            config.submitTask(new AppConfig.ConfRefreshTask(config));
            Toast.makeText(getContext(), R.string.update_dialog_checking, Toast.LENGTH_SHORT).show();
            dismiss();
        });
    }
}
