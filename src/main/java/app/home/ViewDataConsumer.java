package app.home;

import com.prinolix.db.datas.VodMovie;

import io.reactivex.functions.Consumer;

/**
 * Takes the movie FavAddSubscriber has brought up to date (episode last played, favourite state) and shows
 * it on the details page.
 */
public final class ViewDataConsumer implements Consumer<VodMovie> {
    public final MovieDetailsPage page;

    public ViewDataConsumer(MovieDetailsPage page) {
        this.page = page;
    }

    @Override
    public void accept(VodMovie movie) {
        MovieDetailsPage.refreshMovieData(page, movie);
    }
}
