/*
 * Fetches a URL on its own thread with the app's request headers and writes the response text to
 * fct.json through Utils.saveDataToSD.
 */
package com.models.playback;

import android.text.TextUtils;
import android.util.Log;

import config.AppConfig;

import com.linklib.utils.OKHttpUtils;
import com.linklib.utils.Utils;
import com.utils.AppMain;

public final class UrlFetchThread extends Thread {
    public final String url;
    public UrlFetchThread(String url) {
        this.url = url;
    }
    @Override
    public final void run() {
        int c = 3;
        String dataStr;
        // Retry while the response is empty, up to three more times.
        while(true) {
            dataStr = OKHttpUtils.getIns().getUrlStr(this.url, AppConfig.getInstance().getHeaders(AppMain.ctx(), false));
            Log.d("PlaybackPage", "dataStr=" + dataStr);
            if(!TextUtils.isEmpty(dataStr)) {
                break;
            }
            // c is checked as 3, 2, 1, 0, so the fourth empty result ends the loop.
            if(c-- <= 0) {
                break;
            }
        }
        // Runs even after all four attempts came back empty, writing the last result.
        Utils.saveDataToSD(AppMain.ctx(), "fct.json", dataStr);
    }
}
