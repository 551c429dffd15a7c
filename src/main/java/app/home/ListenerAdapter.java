package app.home;

import app.home.presenter.GridListener;
import app.home.presenter.RowListener;

/**
 * Holds the search page and defines no methods itself.
 */
public final class ListenerAdapter implements RowListener.Callback, GridListener.Callback
{
    public final SearchPage host;

    public ListenerAdapter(SearchPage page)
    {
        this.host = page;
    }
}
