package app.home.presenter;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import com.prinolix.db.datas.VodKind;

/**
 * The sub-kind list's presenter choice: each kind is shown by the presenter it carries (the filter
 * entry and the sub-kinds carry different ones).
 */
public final class LeanMenuPresenter extends PresenterSelector {

    public LeanMenuPresenter(int mode) {
    }

    @Override
    public Presenter getPresenter(Object item) {
        return (Presenter) ((VodKind) item).getPresenter();
    }
}
