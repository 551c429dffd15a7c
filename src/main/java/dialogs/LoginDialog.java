package dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.linklib.data.UsrInfo;

import config.AppConfig;
import dream.tube.phone.R;

/**
 * "Other card" on the login page: signs in with a card code and its password instead of the device.
 * The login page's listener hears the result.
 */
public final class LoginDialog extends Dialog {
    public LoginDialog(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.login_dialog_title);
        setContentView(R.layout.login_dialog_layout);
        EditText code = findViewById(R.id.login_dialog_code_v);
        EditText passwd = findViewById(R.id.login_dialog_passwd_v);
        findViewById(R.id.login_dialog_ok_v).setOnClickListener(v -> {
            String c = code.getText().toString().trim();
            if (TextUtils.isEmpty(c)) {
                return;
            }
            UsrInfo.Ins().putInfo("SER_ID", c);
            UsrInfo.Ins().putInfo("SER_PS", passwd.getText().toString());
            AppConfig.getInstance().login(true, true);
            dismiss();
        });
    }
}
