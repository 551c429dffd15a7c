package com.models.vod.datas;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.RowPresenter;

/**
 * A content row of the home pages that carries the row presenter it is drawn with, so rows of one
 * grid can differ (with or without a title). PlaceholderPresenter hands that presenter out.
 */
public class HomeListRow extends ListRow {
    private RowPresenter presenter;

    public HomeListRow(HeaderItem header, ObjectAdapter adapter) {
        super(header, adapter);
    }

    public RowPresenter getPresenter() {
        return presenter;
    }

    public void setPresenter(RowPresenter presenter) {
        this.presenter = presenter;
    }
}
