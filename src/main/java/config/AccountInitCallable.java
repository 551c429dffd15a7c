package config;

import android.content.Context;

import com.linklib.data.UsrInfo;
import com.linklib.utils.NetType;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * The account side of the start-up init: the device id that signs in (UsrInfo "REG_SN") is the
 * Ethernet MAC, lower case without colons, as the login page shows it. Emits TRUE once it is set.
 */
public final class AccountInitCallable implements ObservableOnSubscribe<Boolean> {
    private final Context context;

    public AccountInitCallable(Context context) {
        this.context = context;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) {
        String mac = NetType.ETH.getMac(context).toLowerCase().replaceAll(":", "");
        UsrInfo.Ins().putInfo("REG_SN", mac);
        if (!emitter.isDisposed()) {
            emitter.onNext(Boolean.TRUE);
            emitter.onComplete();
        }
    }
}
