/*
 * Emits the device's Ethernet MAC as formatted text, but only while macText is still empty;
 * otherwise it only completes.
 */
package app.home;

import com.linklib.utils.NetType;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import dream.tube.phone.R;

public final class MacTextSource implements ObservableOnSubscribe<String> {
    public final HomeSimplePage page;
    public MacTextSource(HomeSimplePage page) {
        this.page = page;
    }
    @Override
    public void subscribe(ObservableEmitter<String> emitter) {
        if (emitter.isDisposed()) {
            return;
        }
        if (page.macText.length() <= 0) {
            // The address is lowercased with colons removed, so AB:CD becomes abcd.
            String mac = NetType.ETH
                    .getMac(page.getContext())
                    .toLowerCase()
                    .replaceAll(":", "");
            emitter.onNext(page.getString(R.string.home_simple_page_mac_fmt, mac));
        }
        emitter.onComplete();
    }
}
