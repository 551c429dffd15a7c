/*
 * Pass-through RxJava map step for search results: it recomputes the page's row count from the
 * total movie count and returns the list unchanged.
 */
package app.home;

import android.util.Log;

import java.util.List;

import io.reactivex.functions.Function;

public final class SearchResultMapper implements Function {

    public final SearchPage page;

    public SearchResultMapper(SearchPage searchPage) {
        this.page = searchPage;
    }

    @Override
    public Object apply(Object o) {
        List movies = (List) o;
        Log.d("SearchPage", "searchMovies map " + movies);
        int total = page.searchParams.movieCount;
        // Rounds up to rows of four: 10 movies give 2, then 3 rows; 8 movies give exactly 2.
        page.pageCount.set(total / 4);
        if (total % 4 != 0) {
            page.pageCount.addAndGet(1);
        }
        return movies;
    }
}
