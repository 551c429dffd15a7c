package com.renbevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import app.home.HomeLoginPage;
import app.home.HomePageFragment;
import dream.tube.phone.R;
import start.AppTest;
import start.Host;

/** The start as the README's start command runs it. */
public class MainActivityTest extends AppTest {
    private boolean homeShows(String... texts) {
        return page() instanceof HomePageFragment && Host.texts(page().getView()).containsAll(Arrays.asList(texts));
    }

    @Test
    public void newAccountStopsOnTheLoginPagesRechargeForm() {
        await(() -> view(R.id.home_login_page_edit_code_v).isShown());
        assertTrue(page() instanceof HomeLoginPage);
        assertEquals("MAC 02fc00000001", view(R.id.home_login_page_mac_v).getText().toString());
        assertEquals("版本 1.0", view(R.id.home_login_page_version_v).getText().toString());
        assertTrue(view(R.id.home_login_page_edit_code_v).isShown());
        assertEquals(host.top().getString(R.string.submit), view(R.id.home_login_page_error_recharge_v).getText().toString());
    }

    @Test
    public void paidRechargeLogsInToTheHomePageFilledFromTheServer() throws Exception {
        loginPaid();
        // The home page, with the server's kinds and the first kind's movies once its rows are in.
        await(() -> homeShows("电影", "天下无敌"));
        assertTrue(String.valueOf(page()), page() instanceof HomePageFragment);
        assertTrue(Host.texts(page().getView()).toString(), homeShows("电影", "天下无敌"));
    }
}
