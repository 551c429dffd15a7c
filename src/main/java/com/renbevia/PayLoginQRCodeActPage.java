package com.renbevia;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import config.AppConfig;
import dream.tube.phone.R;
import standin.BillingService;

/**
 * Pays for the account by QR code: shows the code for the account and, on "paid", asks billing.
 * Paid finishes with RESULT_OK; otherwise billing's answer is shown. MainActivity signs in again
 * whenever this page closes.
 */
public final class PayLoginQRCodeActPage extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_login_qr_code_layout);
        String account = AppConfig.accountId();
        ((TextView) findViewById(R.id.pay_qr_text_v)).setText(getString(R.string.pay_qr_text_fmt, account));
        TextView status = findViewById(R.id.pay_qr_status_v);
        findViewById(R.id.pay_qr_check_v).setOnClickListener(v -> {
            if (BillingService.charge(getApplicationContext(), account)) {
                setResult(RESULT_OK);
                finish();
            } else {
                status.setText(BillingService.UNPAID);
            }
        });
    }
}
