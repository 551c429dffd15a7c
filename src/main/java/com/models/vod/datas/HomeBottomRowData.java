package com.models.vod.datas;

import androidx.leanback.widget.Row;

import app.home.presenter.HomeBottomRowPresenter;

/**
 * The last row under every kind's content rows: "back to top" and "search", drawn by its
 * HomeBottomRowPresenter.
 */
public class HomeBottomRowData extends Row {
    private HomeBottomRowPresenter presenter;

    public HomeBottomRowPresenter getPresenter() {
        return presenter;
    }

    public void setPresenter(HomeBottomRowPresenter presenter) {
        this.presenter = presenter;
    }
}
