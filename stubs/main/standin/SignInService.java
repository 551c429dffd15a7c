// Stand-in for the maker's sign-in service (not rebuilt): accounts by device id or card code, with
// registration, login and paid time, kept in the app's SharedPreferences. A new account has no paid
// time, so its login answers "expired" until billing adds time.
package standin;

import android.content.Context;
import android.content.SharedPreferences;

import com.linklib.data.UsrInfo;

import java.util.UUID;

public final class SignInService {
    private static final long TOKEN_MS = 2 * 3600 * 1000L;

    /** One answer of the service: code is one of UsrInfo's CODE_* values. */
    public static final class Answer {
        public final int code;
        public final String msg;
        public final String token;
        public final long tokenUntil, paidUntil;

        Answer(int code, String msg, String token, long tokenUntil, long paidUntil) {
            this.code = code;
            this.msg = msg;
            this.token = token;
            this.tokenUntil = tokenUntil;
            this.paidUntil = paidUntil;
        }
    }

    private static SharedPreferences accounts(Context ctx) {
        return ctx.getSharedPreferences("standin_signin", Context.MODE_PRIVATE);
    }

    private static Answer answer(int code, String msg) {
        return new Answer(code, msg, null, 0, 0);
    }

    public static synchronized Answer login(Context ctx, String id, String passwd) {
        SharedPreferences acc = accounts(ctx);
        if (!acc.contains(id + ".pw")) return answer(UsrInfo.CODE_INFO_ERR, "账号不存在：" + id);
        if (!acc.getString(id + ".pw", "").equals(passwd)) return answer(UsrInfo.CODE_PASSWD_ERR, "密码错误");
        long now = System.currentTimeMillis(), paidUntil = acc.getLong(id + ".until", 0);
        if (paidUntil <= now) return answer(UsrInfo.CODE_EXPIRED, "账号已过期");
        return new Answer(UsrInfo.CODE_OK, "", UUID.randomUUID().toString(), now + TOKEN_MS, paidUntil);
    }

    /** Creates the account with no paid time; an existing account stays as it is. */
    public static synchronized Answer register(Context ctx, String id, String passwd) {
        SharedPreferences acc = accounts(ctx);
        if (!acc.contains(id + ".pw")) acc.edit().putString(id + ".pw", passwd).putLong(id + ".until", 0).commit();
        return answer(UsrInfo.CODE_OK, "");
    }

    /** Billing's part: extends the account's paid time by ms from now or from its end. */
    static synchronized void addPaidTime(Context ctx, String id, long ms) {
        SharedPreferences acc = accounts(ctx);
        long from = Math.max(System.currentTimeMillis(), acc.getLong(id + ".until", 0));
        acc.edit().putLong(id + ".until", from + ms).commit();
    }
}
