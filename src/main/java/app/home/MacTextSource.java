package app.home;

import com.linklib.utils.NetType;

import dream.tube.phone.R;

public final class MacTextSource implements z7.d_2<String> {
    public final HomeSimplePage page;
    public MacTextSource(HomeSimplePage page) {
        this.page = page;
    }
    @Override
    public void subscribe(z7.c_2<String> emitter) {
        if (((g8.b_2.a_2) emitter).a()) {
            return;
        }
        // The MAC is computed only while macText is empty; otherwise the emitter completes with no
        // value.
        if (page.macText.length() <= 0) {
            // The Ethernet MAC is lowercased and its colons are removed, so "AA:BB:CC" becomes
            // "aabbcc".
            String mac = NetType.ETH
                    .getMac(page.g())
                    .toLowerCase()
                    .replaceAll(":", "");
            ((g8.b_2.a_2) emitter).e(page.t(R.string.home_simple_page_mac_fmt, mac));
        }
        ((g8.b_2.a_2) emitter).b();
    }
}
