/*
 * Maps a movie onto the details page's shared favResultBundle: it sets KEY_HISTORY_ADD_DEL to true
 * and stores the movie under KEY_HISTORY_MOVIE. The same bundle instance is changed and returned
 * on each call, so each call overwrites the previous movie.
 */
package app.home;

import com.prinolix.db.datas.VodMovie;

import android.os.Bundle;
import io.reactivex.functions.Function;

public final class HistoryAddFunction
        implements Function<VodMovie, Bundle>
{
    public final MovieDetailsPage.DetailsHistoryHolder holder;

    public HistoryAddFunction(MovieDetailsPage.DetailsHistoryHolder detailsHistoryHolder)
    {
        this.holder = detailsHistoryHolder;
    }

    @Override
    public final Bundle apply(VodMovie movie)
    {
        this.holder.page.favResultBundle.putBoolean("KEY_HISTORY_ADD_DEL", true);
        this.holder.page.favResultBundle.putParcelable("KEY_HISTORY_MOVIE", movie);
        return this.holder.page.favResultBundle;
    }
}
