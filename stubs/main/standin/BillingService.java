// Stand-in for the maker's billing service (recharge by card, pay QR; not rebuilt): it answers
// unpaid. Nothing in the app sets it to paid; only test code may, by setting the private field
// `paid` through reflection. A paid answer gives the account paid time at the sign-in stand-in.
package standin;

import android.content.Context;

public final class BillingService {
    public static final String UNPAID = "未收到付款";
    private static final long PAID_MS = 30L * 24 * 3600 * 1000;
    private static boolean paid;

    /** Charges the account: true (and 30 days of paid time) when paid, else false. */
    public static boolean charge(Context ctx, String account) {
        if (paid) SignInService.addPaidTime(ctx, account, PAID_MS);
        return paid;
    }
}
