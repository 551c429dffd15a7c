package tasks;

import android.view.View;

import app.home.MovieDetailsPage;

/**
 * Posted when back closes a settings sub-panel of the details page (code 13): focus returns to the
 * settings row that opened it, which the row list keeps in its tag.
 */
public final class UiRunnable implements Runnable {
    public final MovieDetailsPage page;
    public final int code;

    public UiRunnable(MovieDetailsPage page, int code) {
        this.page = page;
        this.code = code;
    }

    @Override
    public void run() {
        ((View) page.optionContainer.getTag()).requestFocus();
    }
}
