package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.provider.Settings;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.datas.DetailsRvItem;
import com.prinolix.db.datas.VodKind;
import com.prinolix.db.datas.VodMovie;
import com.prinolix.db.cls.VodTagDBMgr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.home.HomeLoginPage;
import app.home.FavHistoryPage;
import app.home.HomePageFragment;
import app.home.HomeSimplePage;
import app.home.HomeCompactPage;
import app.home.MoviesPage;
import app.home.PersonalCenterFragment;
import app.home.presenter.HomePageExRowDataVPresenter;
import app.home.presenter.SpeedGridPresenter;
import com.renbevia.MainActivity;
import com.renbevia.PayLoginQRCodeActPage;
import common.PrefsStore;
import dialogs.ModeDialog;
import dream.tube.phone.R;
import start.AppTest;
import start.Host;

/** Jobs 1-5: the start and login page, recharge and pay QR page, home preload, home pages, personal centre; their cards. */
public class StartHomeJobsTest extends AppTest {
    private List<String> texts() {
        return Host.texts(host.top().getWindow().getDecorView());
    }

    private String status() {
        return view(R.id.home_login_page_text_code_v).getText().toString();
    }

    private boolean shown(int id) {
        View v = host.top().findViewById(id);
        return v != null && v.isShown();
    }

    /** The login page's error panel is shown with this status. */
    private boolean panelShows(String text) {
        return shown(R.id.home_login_page_error_log_v) && status().equals(text);
    }

    private void keys(String... names) {
        for (String name : names) host.key(name);
    }

    private View focus() {
        return host.top().getWindow().getDecorView().findFocus();
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private void otherCard(String code, String passwd) {
        view(R.id.home_login_page_other_card_v).requestFocus();
        host.key("DPAD_CENTER");
        ((EditText) dialog().findViewById(R.id.login_dialog_code_v)).setText(code);
        ((EditText) dialog().findViewById(R.id.login_dialog_passwd_v)).setText(passwd);
        dialog().findViewById(R.id.login_dialog_ok_v).requestFocus();
        host.key("DPAD_CENTER");
    }

    private boolean homeShows(String... texts) {
        return page() instanceof HomePageFragment && Host.texts(page().getView()).containsAll(Arrays.asList(texts));
    }

    @Test
    public void job1StartShowsTheLoginPageAndItsErrorsPanel() {
        // the device's account has no paid time: the recharge form, with the MAC and version
        await(() -> panelShows("账号已过期（2）"));
        assertTrue(page() instanceof HomeLoginPage);
        assertFalse(shown(R.id.home_login_page_load_anim_v));
        assertTrue(texts().containsAll(Arrays.asList("提交", "退出", "其他卡号", "扫码支付", "MAC 02fc00000001", "版本 1.0")));
        assertTrue(view(R.id.home_login_page_edit_code_v).isShown());
        // another card: a new card registers and signs in, and has no paid time either
        otherCard("8888", "1");
        await(() -> panelShows("账号已过期（2）"));
        // the same card with a wrong password: the fields go, the button retries the login
        otherCard("8888", "2");
        await(() -> panelShows("密码错误（3）"));
        assertFalse(view(R.id.home_login_page_edit_code_v).isShown());
        assertEquals("重试", view(R.id.home_login_page_error_recharge_v).getText().toString());
        view(R.id.home_login_page_error_recharge_v).performClick();
        assertEquals("正在加载…", status());
        assertFalse(shown(R.id.home_login_page_error_log_v));
        await(() -> panelShows("密码错误（3）"));
        // the right password again: the recharge form is back
        otherCard("8888", "1");
        await(() -> panelShows("账号已过期（2）"));
        assertTrue(shown(R.id.home_login_page_edit_code_v));
        assertEquals("提交", view(R.id.home_login_page_error_recharge_v).getText().toString());
        // back from another app, cancel asks the app to close (delivered, it would end the process)
        host.leaveAndReturn();
        view(R.id.home_login_page_error_cancel_v).performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("action.op.exit", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void job2RechargeAndPayQrPageLogInAgainOncePaid() throws Exception {
        await(() -> panelShows("账号已过期（2）"));
        // a card recharge: billing answers unpaid, the form comes back
        view(R.id.home_login_page_edit_code_v).setText("1234");
        view(R.id.home_login_page_edit_passwd_v).setText("5678");
        view(R.id.home_login_page_error_recharge_v).performClick();
        assertEquals("正在充值…", status());
        await(() -> panelShows("未收到付款（4）"));
        // the pay QR page for this device's account
        view(R.id.home_login_page_pay_qr_v).requestFocus();
        host.key("DPAD_CENTER");
        assertTrue(String.valueOf(host.top()), host.top() instanceof PayLoginQRCodeActPage);
        assertTrue(texts().toString(), texts().contains("扫码支付，账号：02fc00000001"));
        view(R.id.pay_qr_check_v).performClick();
        assertTrue(texts().contains("未收到付款"));
        // paid: the page closes, the app signs in again and the home opens
        setBillingPaid(true);
        view(R.id.pay_qr_check_v).performClick();
        await(() -> homeShows("电影", "天下无敌"));
        assertTrue(host.top() instanceof MainActivity);
        assertTrue(homeShows("电影", "天下无敌"));
    }

    @Test
    public void job3PreloadFillsTheDatabasesThenTheHomeOpens() throws Exception {
        loginPaid();
        await(() -> homeShows("电影", "天下无敌"));
        HomePageFragment home = (HomePageFragment) page();
        // the kinds row: the header kinds, then the server's ten kinds in the home's order
        List<String> kinds = new ArrayList<>();
        for (int i = 0; i < home.kindsAdapter.size(); i++) kinds.add(((VodKind) home.kindsAdapter.get(i)).getUiName());
        assertEquals(Arrays.asList("首页", "直播", "回看", "电影", "电视剧", "粤语", "综艺", "Netflix", "迪士尼", "杜比", "动漫", "少儿",
                "纪录片"), kinds);
        assertEquals(10, VodTagDBMgr.Ins().queryKinds().size());
        // the home kind's rows, read from the stored recommendations and new releases (the newest of every kind)
        assertTrue(homeShows("天下无敌", "星际旅行", "繁花", "向往的生活"));
        keys("DPAD_DOWN", "DPAD_DOWN");
        assertTrue(Host.texts(page().getView()).containsAll(Arrays.asList("最新上映", "1/34")));
    }

    /** Personal centre -> view mode -> the given entry of the mode dialog. */
    private void pickViewMode(int downs) {
        await(() -> page() instanceof PersonalCenterFragment);
        keys("DPAD_DOWN", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ModeDialog);
        for (int i = 0; i < downs; i++) host.key("DPAD_DOWN");
        host.key("DPAD_CENTER");
        assertEquals("下次启动时生效", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void job4HomePagesNavigateAndFollowTheViewMode() throws Exception {
        loginPaid();
        await(() -> homeShows("电影", "天下无敌"));
        HomePageFragment home = (HomePageFragment) page();
        assertEquals("首页", ((TextView) focus()).getText().toString());
        // right along the kinds row to the dramas: their rows replace the home kind's
        keys("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT");
        await(() -> homeShows("繁花", "狂飙") && !homeShows("天下无敌"));
        assertEquals("电视剧", ((TextView) focus()).getText().toString());
        // down into the first row: the selected drama's background; further down the top bar makes room
        host.key("DPAD_DOWN");
        assertEquals(Arrays.asList("多音轨", "繁花"), Host.texts(focus()));
        await(() -> home.bgImageView.getDrawable() != null);
        assertTrue(home.bgImageView.isShown() && home.bgImageView.getDrawable() != null);
        host.key("DPAD_DOWN");
        assertFalse(home.searchView.isShown() || home.bgImageView.isShown());
        host.key("DPAD_UP");
        assertTrue(home.searchView.isShown() && home.personalCenterView.isShown());
        // up to the selected kind, the top bar, the personal centre, and the tile home as the next start's home
        host.key("DPAD_UP");
        assertEquals("电视剧", ((TextView) focus()).getText().toString());
        keys("DPAD_UP", "DPAD_RIGHT", "DPAD_CENTER");
        pickViewMode(1);
        launch();
        await(() -> page() instanceof HomeSimplePage && Host.texts(page().getView()).contains("电视剧"));
        // the tile home: live, catch-up and the first two kinds, then the other kinds
        assertTrue(Host.texts(page().getView()).containsAll(Arrays.asList("MAC 02fc00000001", "版本 1.0", "直播", "回看", "电影", "电视剧", "粤语")));
        keys("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER");
        assertEquals("电视剧", ((MoviesPage) page()).selectedKind.getName());
        host.key("BACK");
        assertTrue(page() instanceof HomeSimplePage);
        host.top().findViewById(R.id.info).requestFocus();
        host.key("DPAD_CENTER");
        pickViewMode(2);
        launch();
        // the compact home: each tile opens its kind by index
        await(() -> page() instanceof HomeCompactPage);
        // nothing is focused: the first arrow key gives the window its default focus, the account line
        assertEquals(null, focus());
        host.key("DPAD_DOWN");
        assertSame(host.top().findViewById(R.id.info), focus());
        keys("DPAD_DOWN", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER");
        assertEquals("动漫", ((MoviesPage) page()).selectedKind.getName());
    }

    /** Opens the focused personal centre entry's page, then comes back to the entry. */
    private void openAndBack(int tab) {
        View entry = focus();
        host.key("DPAD_CENTER");
        assertEquals(tab, ((FavHistoryPage) page()).tabType);
        host.key("BACK");
        assertTrue(page() instanceof PersonalCenterFragment);
        assertSame(entry, focus());
    }

    @Test
    public void job5PersonalCentreEntries() throws Exception {
        // a background app for the memory cleanup to end
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("other", 2, new String[]{"com.example.other"});
        other.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(other));
        loginPaid();
        await(() -> homeShows("电影", "天下无敌"));
        keys("DPAD_UP", "DPAD_RIGHT", "DPAD_CENTER");
        assertTrue(page() instanceof PersonalCenterFragment);
        // recharge by card (billing is paid here): the dialog closes
        host.key("DPAD_CENTER");
        ((EditText) dialog().findViewById(R.id.charge_dialog_code_v)).setText("1234");
        ((EditText) dialog().findViewById(R.id.charge_dialog_passwd_v)).setText("5678");
        dialog().findViewById(R.id.charge_dialog_ok_v).performClick();
        host.settle(1500);
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        assertEquals(null, dialog());
        // history, favourites
        host.key("DPAD_RIGHT");
        openAndBack(1);
        host.key("DPAD_RIGHT");
        openAndBack(2);
        // network settings: the TV's settings app
        host.key("DPAD_RIGHT");
        focus().performClick();
        assertEquals("com.android.tv.settings/.MainSettings", shadowOf(app).getNextStartedActivity().getComponent().flattenToShortString());
        // a TV without that app: the system's settings
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.Settings");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        IntentFilter filter = new IntentFilter(Settings.ACTION_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, filter);
        shadowOf(app).checkActivities(true);
        focus().performClick();
        shadowOf(app).checkActivities(false);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // decoder: software
        keys("DPAD_DOWN", "DPAD_LEFT", "DPAD_CENTER");
        assertEquals(Arrays.asList("硬件解码", "软件解码"), Host.texts(dialog().getWindow().getDecorView()));
        keys("DPAD_DOWN", "DPAD_CENTER");
        assertFalse(new PrefsStore(app).isHardDecode());
        // update: this version, and a check
        keys("DPAD_LEFT", "DPAD_CENTER");
        assertEquals(Arrays.asList("版本 1.0", "检查更新"), Host.texts(dialog().getWindow().getDecorView()));
        host.key("DPAD_CENTER");
        assertEquals("正在检查更新", ShadowToast.getTextOfLatestToast());
        // clear memory: the toast counts the ended apps
        keys("DPAD_LEFT", "DPAD_CENTER");
        String toast = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.clear_memory_tips_text_v)).getText().toString();
        assertTrue(toast, toast.startsWith("已清理1个应用，释放内存"));
    }

    @Test
    public void homeCardRebindHidesTheFormerDescription() {
        HomePageExRowDataVPresenter presenter = new HomePageExRowDataVPresenter(host.top());
        HomePageExRowDataVPresenter.ExRowViewHolder card =
                (HomePageExRowDataVPresenter.ExRowViewHolder) presenter.onCreateViewHolder(new FrameLayout(host.top()));
        VodMovie described = new VodMovie();
        described.setExDesc("独家");
        presenter.onBindViewHolder(card, described);
        presenter.onBindViewHolder(card, new VodMovie());
        assertEquals(View.GONE, card.descText.getVisibility());
    }

    @Test
    public void optionWithAFontHasItsTitleAtTheSpecialSize() {
        SpeedGridPresenter presenter = new SpeedGridPresenter(host.top());
        SpeedGridPresenter.SpeedViewHolder cell = (SpeedGridPresenter.SpeedViewHolder) presenter.onCreateViewHolder(new FrameLayout(host.top()));
        presenter.onBindViewHolder(cell, new DetailsRvItem("1.5X", "1.5", 1, Typeface.MONOSPACE));
        assertEquals(host.top().getResources().getDimension(R.dimen.movie_details_page_set_item_spec_text_size), cell.titleView.getTextSize(), 0.5f);
    }
}
