// Stand-in for the maker's library class com.linklib.data.UsrInfo (not served by any registry):
// the session of the signed-in account, the device and app settings, and the last server answer.
package com.linklib.data;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public final class UsrInfo {
    /** Server answer codes, as the sign-in and billing stand-ins give them. */
    public static final int CODE_OK = 0, CODE_INFO_ERR = 1, CODE_EXPIRED = 2, CODE_PASSWD_ERR = 3, CODE_UNPAID = 4;
    private static final long DAY_MS = 24L * 3600 * 1000;
    private static final UsrInfo INS = new UsrInfo();

    private final ConcurrentHashMap<String, String> infos = new ConcurrentHashMap<>();
    private volatile boolean autoRegMode, loginOK, expired;
    private volatile int serCode;
    private volatile String serMsg = "";
    private volatile long expireAt, tokenExpireAt;

    public static UsrInfo Ins() {
        return INS;
    }

    public void setAutoRegMode(boolean autoReg) { autoRegMode = autoReg; }

    // Settings that nothing reads: the stand-in keeps none of them. Every request goes to HostUtil's
    // hosts (system property stub.host), never to the inner host.
    public void setManuallyLogin(boolean manually) { }
    public void setInnerHost(String host) { }
    public void setDevType(int type) { }
    public void setProviderStr(String provider) { }
    public void setContentTAG(String tag) { }
    public void setShowTips(boolean show) { }

    public void putInfo(String key, String value) {
        if (value == null) infos.remove(key); else infos.put(key, value);
    }

    /** Empty string when the key is not set. */
    public String getInfo(String key) {
        String v = infos.get(key);
        return v == null ? "" : v;
    }

    public String getAppID() { return getInfo("APP_ID"); }
    /** Path between the data host and "/mac/api/<method>"; the stand-in server needs none. */
    public String getVodApiPath() { return ""; }

    /** Records one server answer; a payment answer (CODE_UNPAID) leaves the sign-in state as it was. */
    public void setSerResponse(int code, String msg) {
        serCode = code;
        serMsg = msg == null ? "" : msg;
        if (code == CODE_UNPAID) return;
        expired = code == CODE_EXPIRED;
        if (code != CODE_OK) loginOK = false;
    }

    public void setLogin(String token, long tokenExpireAt, long expireAt) {
        putInfo("SER_TOKEN", token);
        this.tokenExpireAt = tokenExpireAt;
        this.expireAt = expireAt;
        setSerResponse(CODE_OK, "");
        loginOK = true;
    }

    /** Forgets the session (token, answer, account choice); device and app settings stay. */
    public void clearSession() {
        infos.remove("SER_TOKEN");
        infos.remove("SER_ID");
        infos.remove("SER_PS");
        loginOK = expired = false;
        serCode = CODE_OK;
        serMsg = "";
        expireAt = tokenExpireAt = 0;
    }

    public boolean isLoginOK() { return loginOK; }
    /** The last sign-in answered that the account has no paid time left. */
    public boolean isExpireErr() { return expired; }
    /** The last answer said the server holds no account for this device. */
    public boolean isInfoErr() { return serCode == CODE_INFO_ERR; }
    public boolean tokenExpired() {
        return TextUtils.isEmpty(getInfo("SER_TOKEN")) || System.currentTimeMillis() >= tokenExpireAt;
    }
    public boolean isSupportAutoReg(Context ctx) { return autoRegMode; }
    public String getSerResponseMsg() { return serMsg; }
    public int getSerResponseCode() { return serCode; }
    /** Whole days of paid time left. */
    public long getExpire() {
        return Math.max(0, (expireAt - System.currentTimeMillis()) / DAY_MS);
    }
}
