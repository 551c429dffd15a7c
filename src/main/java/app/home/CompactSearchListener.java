package app.home;

import android.view.View;

import com.models.vod.base.BaseActivity;

import app.home.presenter.CompactResultAdapter;
import app.home.presenter.CompactKeyAdapter;

/**
 * The search page's listener of its compact keyboard and results grid.
 */
public final class CompactSearchListener implements CompactKeyAdapter.Callback, CompactResultAdapter.Callback
{
    public final SearchPage host;

    public CompactSearchListener(SearchPage page)
    {
        this.host = page;
    }

    /** A key goes into the search text as a key of the leanback keyboard does. */
    @Override
    public void onKeyClick(View keyView, int position) {
        host.itemListener.onItemClick(keyView, position);
    }

    @Override
    public void onItemClick(View itemView, int position) {
        host.lastFocusView = host.compactResultList;
        ((BaseActivity) host.getActivity())
                .changeFragmentAnim(new MovieDetailsPage(host.compactResultAdapter.items.get(position)));
    }

    @Override
    public void onItemLongClick(View itemView, int position) {
    }
}
