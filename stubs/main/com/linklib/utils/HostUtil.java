// Stand-in for the maker's library class com.linklib.utils.HostUtil (not served by any registry):
// the hosts the app talks to. All of them come from the system property stub.host, which points at
// the stand-in server on loopback (e.g. http://127.0.0.1:8123); no address named in the code is used.
package com.linklib.utils;

public final class HostUtil {
    private static final HostUtil INS = new HostUtil();

    public static HostUtil Ins() {
        return INS;
    }

    /** Base URL of the API and image host, without a trailing slash. */
    public String getCurDataHost() {
        String host = System.getProperty("stub.host", "http://127.0.0.1");
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }

    /** Base URL of the media host. */
    public String getCurVodHost() {
        return getCurDataHost();
    }
}
