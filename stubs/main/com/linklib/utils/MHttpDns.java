// Stand-in for the maker's library class com.linklib.utils.MHttpDns (not served by any registry):
// the app's OkHttp DNS. The maker's resolver asks an HTTP-DNS service; this one hands on to the
// system resolver.
package com.linklib.utils;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

public final class MHttpDns implements Dns {
    public MHttpDns(Context ctx) {
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return Dns.SYSTEM.lookup(hostname);
    }
}
