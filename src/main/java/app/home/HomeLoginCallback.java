/*
 * Serves as the Rx callbacks of HomeLoginPage, where mode decides what accept does to the page's
 * views. As ObservableOnSubscribe it emits a formatted MAC line once if macText is empty, and
 * accept in mode 1 shows that line. apply picks the home page fragment from the view mode, and
 * mode 3 switches the activity to a given fragment. Mode 4 reads the launch intent and either
 * schedules a details page through a mode 6 callback or runs a channel search and sends a
 * broadcast. Mode 5 shows the login error state.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.linklib.data.UsrInfo;
import com.linklib.utils.AppAdapter;
import com.linklib.utils.NetType;
import com.models.vod.base.BaseActivity;
import com.utils.AppMain;
import com.prinolix.db.datas.VodMovie;
import com.melmeria.datas.CmdDatas;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import tasks.PostAction;
import app.livechannel.SearchChalTask;
import base.BaseFragment;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.schedulers.Schedulers;
import config.AppConfig;
import dream.tube.phone.R;

public final class HomeLoginCallback implements ObservableOnSubscribe, Consumer, Function {
    /**
     * Picks the accept branch: 1, 3, 4 and 5 have their own branches, and every other value,
     * including the 6 used for playback, takes the play-by-id branch.
     */
    public final int mode;
    public final HomeLoginPage owner;

    public HomeLoginCallback(HomeLoginPage page, int mode) {
        this.mode = mode;
        owner = page;
    }

    @Override
    public void accept(Object movies) throws InterruptedException {
        if(1 == mode){
            // The value is the MAC line emitted by subscribe.
            final String mac = (String)movies;
            owner.macText.setText(mac);
        } else if(3 == mode){
            final BaseFragment fragment = (BaseFragment) movies;
            ((BaseActivity) owner.getActivity()).changeFragmentAnim(fragment);
        } else if(4 == mode){
            Log.d("HomeLoginPage", "initDatas onNext "+ Thread.currentThread());
            final HomeLoginPage page = owner;
            // The data type and its payload come from the activity's launch intent, so this branch
            // depends on how the activity was started.
            Intent intentOth = ((BaseActivity) owner.getActivity()).getIntent();
            String typeData = intentOth.getStringExtra("extra.action.op.data.type");
            Log.d("HomeLoginPage", "initDatas dataType="+ typeData);
            // Without a type, nothing happens beyond the error log.
            if(TextUtils.isEmpty(typeData)){
                Log.e("HomeLoginPage", "initDatas dataType err...");
            }else{
                if("extra.action.op.data.type.play".equals(typeData)){
                    // A missing play id reads as -1, which the vodId > 0 check in the mode 6
                    // branch drops, so no details page opens.
                    int playData = intentOth.getIntExtra("extra.action.op.data", -1);
                    Log.d("HomeLoginPage", "createIntentPlayTask extraData=" + playData);
                    // The id goes to a fresh mode 6 callback on the main thread, where the
                    // fragment change happens.
                    Observable.just(playData).observeOn(AndroidSchedulers.mainThread()).subscribe(new LambdaObserver<>(new HomeLoginCallback(page, 6), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer()));
                }else{
                    CmdDatas cmdDatas = (CmdDatas) intentOth.getParcelableExtra("extra.action.op.data");
                    Log.d("HomeLoginPage", "createIntentOthTask extraData="+ cmdDatas);
                    if(cmdDatas != null){
                        boolean needTurn2VoiceResult = false;
                        final int type = cmdDatas.cmdType;
                        String[] texts = cmdDatas.cmdTexts;
                        // Only a type 1 command with at least one text runs a channel search, and
                        // its first text is the keyword.
                        if((1 == type)&&(texts != null)
                                &&(texts.length > 0)){

                            String keyword = texts[0];
                            // Capacity one: TaskCallback mode 0 puts the single result list, and
                            // take() below blocks this thread until the search thread has
                            // delivered it.
                            LinkedBlockingQueue queue = new LinkedBlockingQueue<>(1);
                            Observable.create(new SearchChalTask(keyword))
                                    .subscribeOn(Schedulers.newThread())
                                    .subscribe(new LambdaObserver<>(new TaskCallback((queue), 0),
                                            Functions.ON_ERROR_MISSING,
                                            Functions.EMPTY_ACTION, Functions.emptyConsumer()));
                            ArrayList quickMovies = (ArrayList) queue.take();
                            // A non-empty result sends the channel list in the live broadcast and
                            // skips the speech broadcast. An empty one falls through to the speech
                            // broadcast.
                            if(!quickMovies.isEmpty()){
                                needTurn2VoiceResult = true;
                                Log.d("HomeLoginPage", "createIntentOthTask search over, start live...");
                                Context ctx = AppMain.ctx();
                                Log.d("OpActions", "sendOp action=action.op.live");
                                if (ctx != null && !TextUtils.isEmpty("action.op.live")) {
                                    Intent liveIntent = new Intent("action.op.live");
                                    liveIntent.putParcelableArrayListExtra("extra.action.op.data", quickMovies);
                                    ctx.sendBroadcast(liveIntent);
                                }
                            }
                        }
                        //start voice result
                        if(!needTurn2VoiceResult){
                            // Reached for any other command type, for missing texts and for an
                            // empty search, and the whole CmdDatas is passed on.
                            final Context ctx = owner.getContext();
                            Log.d("OpActions", "sendOp action=action.op.handle.speech.result");
                            if (ctx != null && !TextUtils.isEmpty("action.op.handle.speech.result")) {
                                Intent resultIntent = new Intent("action.op.handle.speech.result");
                                resultIntent.putExtra("extra.action.op.data", cmdDatas);
                                ctx.sendBroadcast(resultIntent);
                            }
                        }
                    }
                }
            }
        } else if (5 == mode) {
            HomeLoginPage ptr = owner;
            Log.d("HomeLoginPage", "handleErrResult onNext");
            final UsrInfo usrInfo = UsrInfo.Ins();
            // If the user info is faulty and auto registration is supported, auto registration is
            // requested and no error is shown.
            if(usrInfo.isInfoErr()
                    &&UsrInfo.Ins().isSupportAutoReg(owner.getContext()))
            {
                AppConfig.getInstance().autoRegister(false, true);
            }else{
                ptr.loadAnim.stop();
                ptr.loadAnimView.setVisibility(View.GONE);
                ptr.errorLayout.setVisibility(View.VISIBLE);
                // An expired account gets the submit label with the code and password fields
                // shown. Any other error gets the retry label with those fields hidden.
                if (usrInfo.isExpireErr()) {
                    ptr.rechargeButton.setText(R.string.submit);
                    ptr.codeEdit.setVisibility(View.VISIBLE);
                    ptr.passwdEdit.setVisibility(View.VISIBLE);
                } else {
                    ptr.rechargeButton.setText(R.string.home_login_page_retry);
                    ptr.codeEdit.setVisibility(View.GONE);
                    ptr.passwdEdit.setVisibility(View.GONE);
                }
                // The message and code come from the server response held in UsrInfo.
                ptr.codeText.setText(ptr.getString(R.string.login_err_fmt,
                        usrInfo.getSerResponseMsg(),
                        usrInfo.getSerResponseCode()));
                // Queued on the button so that PostAction mode 8 runs after this pass of view
                // changes.
                ptr.rechargeButton.post(new PostAction(ptr, 8));
            }
        } else {
            // Mode 6, and any other unmatched mode, takes the value as a VOD id.
            int vodId = ((Integer)movies).intValue();
            Log.d("HomeLoginPage", "createIntentPlayTask vodId=" + vodId);
            // Only positive ids open details. For example, 0 or the -1 default does nothing beyond
            // the log.
            if(vodId > 0){
                VodMovie movieItem = new VodMovie();
                movieItem.setVodId(vodId);
                ((BaseActivity) owner.getActivity()).changeFragmentAnim(new MovieDetailsPage(movieItem));
            }
        }
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        ObservableEmitter createEmitter = emitter;
        // Nothing is emitted, not even completion, when isDisposed() is true. Otherwise completion
        // follows whether or not a MAC was sent.
        if(!createEmitter.isDisposed()){
            HomeLoginPage ptr = owner;
            // If a MAC is already shown, it is not looked up again and only completion is sent.
            if(ptr.macText.length() <= 0){
                final Context context = owner.getContext();
                // The Ethernet MAC is lowercased and its colons removed before formatting, so
                // AA:BB:0C becomes aabb0c.
                String mac = NetType.ETH.getMac(context).toLowerCase().replaceAll(":", "");
                String macStr = ptr.getString(R.string.login_mac_fmt, mac);
                createEmitter.onNext(macStr);
            }
            createEmitter.onComplete();
        }
    }

    @Override
    public Object apply(Object obj) {
        int pageMode;
        final Fragment cur = owner;
        int vodViewMode = AppAdapter.Ins().getInt(cur.getString(R.string.module_view_mode));
        // The view mode (ModeDialog) picks the page: 0 gives HomePageFragment, 1 HomeSimplePage and
        // 2, always in compact mode, HomeCompactPage.
        pageMode = AppMain.isCompactMode() ? 2 : vodViewMode;
        // Any stored value other than 1 or 2 also yields HomePageFragment.
        return pageMode == 1 ? new HomeSimplePage() : pageMode == 2 ? new HomeCompactPage() : new HomePageFragment();
    }

}
