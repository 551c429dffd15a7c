/*
 * Routes speech recognition results from VoiceHelper to one LivePage. Errors are logged and hide
 * the loading view. Recognised text goes to handleVoiceResult.
 */
package livepage.actions;

import com.models.live.LivePage;

import logging.Logger;
import app.vod.data.VoiceHelper;

/** LivePage 的识别回调：出错时记录日志并更新界面，成功时把结果交给 LivePage。 */
public final class LoadErrorListener implements VoiceHelper.ResultListener {
    public final LivePage page;

    public LoadErrorListener(LivePage page) {
        this.page = page;
    }

    @Override
    public final void onError(String errorMessage) {
        Logger.debug("错误: ", errorMessage, "LivePage");
        // Hides the loading view so it does not stay on screen after a failed recognition.
        LivePage.getBinding(page).loadingView.setShowing(false);
    }

    @Override
    public final void onSpeechResult(String text) {
        LivePage.handleVoiceResult(page, text);
    }
}
