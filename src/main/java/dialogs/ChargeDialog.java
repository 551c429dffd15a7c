/*
 * The pay listener is registered only when a non-empty code and password are submitted, and
 * removed in onStop. AppConfig posts onPay to the main thread, where the toast and dismiss can
 * run.
 */
package dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.linklib.listeners.OnSimpleActListener;

import config.AppConfig;
import dream.tube.phone.R;

/**
 * Personal centre "recharge": a card code and its password recharge the account through
 * AppConfig.recharge. The payment's answer is shown as a toast; once paid the account signs in
 * again for its new paid time.
 */
public final class ChargeDialog extends Dialog {
    private final OnSimpleActListener payListener = new OnSimpleActListener() {
        @Override
        public void onPay(boolean paid, String msg) {
            Toast.makeText(getContext(), paid ? getContext().getString(R.string.charge_dialog_paid) : msg, Toast.LENGTH_LONG).show();
            if (paid) {
                AppConfig.getInstance().login(true, true);
                dismiss();
            }
        }
    };

    public ChargeDialog(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.charge_dialog_title);
        setContentView(R.layout.charge_dialog_layout);
        EditText code = findViewById(R.id.charge_dialog_code_v);
        EditText passwd = findViewById(R.id.charge_dialog_passwd_v);
        findViewById(R.id.charge_dialog_ok_v).setOnClickListener(v -> {
            String c = code.getText().toString().trim();
            String p = passwd.getText().toString().trim();
            if (TextUtils.isEmpty(c) || TextUtils.isEmpty(p)) {
                return;
            }
            // addActListener skips a listener already present, so pressing OK again does not make
            // onPay fire twice for one result.
            AppConfig.getInstance().addActListener(payListener);
            AppConfig.getInstance().recharge(getContext(), c, p);
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Once this listener is removed, a payment result that arrives after the dialog has
        // stopped is not toasted.
        AppConfig.getInstance().delActListener(payListener);
    }
}
