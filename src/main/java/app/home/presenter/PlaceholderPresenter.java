package app.home.presenter;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import com.models.vod.datas.HomeBottomRowData;
import com.models.vod.datas.HomeListRow;

/**
 * The row presenter selector of the home grids: each row is drawn by the presenter it carries.
 * The home pages name it PlaceholderPresenter, ContentPresenter and HomeRowsPresenter, always with
 * mode 0, the only mode there is.
 */
public final class PlaceholderPresenter extends PresenterSelector {

    public PlaceholderPresenter(int mode) {
    }

    @Override
    public Presenter getPresenter(Object item) {
        if (item instanceof HomeBottomRowData) {
            return ((HomeBottomRowData) item).getPresenter();
        }
        return ((HomeListRow) item).getPresenter();
    }
}
