package tasks;

import android.view.View;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.Presenter;

import app.home.HomeLoginPage;
import app.home.HomePageFragment;
import app.home.MoviesListConsumer;
import app.home.MoviesPage;
import app.home.PersonalCenterFragment;
import app.home.SearchPage;

/**
 * A focus move that a page posts to a view, so it runs once the view is laid out. code tells what
 * target is and which view gets focus.
 */
public final class PostAction implements Runnable {
    public final Object target;
    public final int code;

    public PostAction(Object target, int code) {
        this.target = target;
        this.code = code;
    }

    @Override
    public void run() {
        switch (code) {
            case 4: // a recommended item, after its list moved to it
            case 17: // the filter row above the video grid
                ((Presenter.ViewHolder) target).view.requestFocus();
                break;
            case 8: // the login error panel's button
                ((HomeLoginPage) target).rechargeButton.requestFocus();
                break;
            case 9: // the selected kind item
                ((View) target).requestFocus();
                break;
            case 10: // the view focused before the home page was left
                ((HomePageFragment) target).lastFocusedView.requestFocus();
                break;
            case 11: // the kinds row, once the kinds have loaded
                ((HomePageFragment) target).kindsGrid.requestFocus();
                break;
            case 12: // the first content row, after "back to top"
                ((HomePageFragment.BottomBarClickListener) target).page.moviesGrid.requestFocus();
                break;
            case 15: { // the sub-kind list was filled: remember the view of the selected sub-kind
                MoviesPage page = ((MoviesListConsumer) target).page;
                ItemBridgeAdapter.ViewHolder vh = (ItemBridgeAdapter.ViewHolder)
                        page.secondListView.findViewHolderForAdapterPosition(page.selectedFirstPosition.get());
                if (vh != null && vh.getViewHolder() != null) {
                    page.lastKindItemView = vh.getViewHolder().view;
                }
                break;
            }
            case 16: // the list focused last, from the top menu
                ((MoviesPage.MenuKeyListener) target).owner.focusedList.requestFocus();
                break;
            case 18: // the personal centre entry clicked last
                ((PersonalCenterFragment) target).focusedView.requestFocus();
                break;
            case 19: // the search key or result clicked last
                ((SearchPage) target).lastFocusView.requestFocus();
                break;
        }
    }
}
