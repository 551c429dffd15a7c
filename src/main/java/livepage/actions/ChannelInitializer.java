/*
 * Runs three LivePage callbacks on live-channel state held in LiveHelper's static fields. As a
 * focus listener it records which category is shown and asks the page handler to redraw. As an
 * Observable source it restores the saved category and channel indexes, falling back to the first
 * of each, then emits TRUE, or emits FALSE when there are no channels. As a Consumer it ends the
 * process. The three constants are identical instances; which role each plays depends only on
 * where it is registered.
 */
package livepage.actions;

import android.view.View;

import com.linklib.utils.AppAdapter;
import com.linklib.utils.Utils;
import com.models.live.LivePage;
import com.models.live.datas.Chal;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.List;

import category.CategoryItem;
import listeners.ItemFocusListener;
import app.livechannel.LiveHelper;

/** LivePage 的回调实现：分类焦点变化、恢复上次播放的分类与频道、退出应用。 */
public final class ChannelInitializer implements ItemFocusListener, ObservableOnSubscribe, Consumer {
    public static final ChannelInitializer CHANNEL_FOCUS = new ChannelInitializer();
    public static final ChannelInitializer EXIT_HANDLER  = new ChannelInitializer();
    public static final ChannelInitializer ACCEPT_HANDLER = new ChannelInitializer();

    @Override
    public final void onItemFocusChanged(View view, int index, boolean hasFocus) {
        // Runs only when a category gains focus and is not already the shown one, so focus landing
        // again on the same row sends nothing.
        if (hasFocus && index != LiveHelper.shownKindIndex) {
            LiveHelper.shownKindIndex = index;
            Utils.sendMsg(LivePage.mHandler, 4, 60L);
        }
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        if (LiveHelper.chalCount <= 0) {
            if (!emitter.isDisposed()) {
                emitter.onNext(Boolean.FALSE);
                emitter.onComplete();
            }
        } else {
            // The saved category key is looked up in LiveHelper.categories through indexOf with a
            // probe holding only the key, so a match depends on CategoryItem.equals.
            String key = AppAdapter.Ins().getStr("CUR-KIND");
            CategoryItem category = new CategoryItem();
            category.key = key;
            LiveHelper.playingKindIndex = LiveHelper.categories.indexOf(category);
            List kinds = LiveHelper.chalsByCategory.get(key);
            // Because the checks short-circuit, kindChalCount is set here only when the category
            // was found and has a list. Otherwise the fallback below sets it from category 0.
            if (LiveHelper.playingKindIndex < 0 || kinds == null || (LiveHelper.kindChalCount = kinds.size()) <= 0) {
                // 找不到保存的分类时回退到第一个分类
                LiveHelper.playingKindIndex = 0;
                CategoryItem category1 = LiveHelper.categories.get(0);
                kinds = LiveHelper.chalsByCategory.get(category1.key);
                LiveHelper.kindChalCount = kinds.size();
            }
            Chal chal = new Chal();
            chal.name = AppAdapter.Ins().getStr("CUR-CHAL");
            // The saved channel is found the same way, through a probe Chal holding only the name.
            // An unknown name gives -1, which becomes 0, the first channel.
            LiveHelper.playingChalIndex = kinds.indexOf(chal);
            if (LiveHelper.playingChalIndex < 0) LiveHelper.playingChalIndex = 0;
            LiveHelper.shownKindIndex = LiveHelper.playingKindIndex;
            // The result is emitted only to a live subscriber, so a disposed one gets neither
            // onNext nor onComplete.
            if (!emitter.isDisposed()) {
                emitter.onNext(Boolean.TRUE);
                emitter.onComplete();
            }
        }
    }

    @Override
    public final void accept(Object o) {
        System.exit(0);
    }
}
