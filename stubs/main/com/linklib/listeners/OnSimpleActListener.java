// Stand-in for the maker's library class com.linklib.listeners.OnSimpleActListener (not served by
// any registry): account and app events, each a no-op until a subclass overrides it.
package com.linklib.listeners;

import java.io.File;

public class OnSimpleActListener {
    /** Signed in: the account is valid. */
    public void onSuccess() {
    }

    /** A fresh session token is held. */
    public void onToken() {
    }

    /** Sign-in, registration or a request failed; UsrInfo holds the server's answer. */
    public void onFailed() {
    }

    /** The result of a payment: paid or not, with the server's message. */
    public void onPay(boolean paid, String msg) {
    }

    /** A newer app version was downloaded to apkFile from link. */
    public void onUpdate(File apkFile, String link) {
    }

    /** A data request handed to the account's executor has finished. */
    public void onGetDataOver() {
    }
}
