package actions;

import app.home.MovieDetailsPage;

/**
 * Posted when the player's settings panel opens (code 14): focus goes to the panel's first row.
 */
public final class DeferredTask implements Runnable {
    public final MovieDetailsPage.PlayerHandler handler;
    public final int code;

    public DeferredTask(MovieDetailsPage.PlayerHandler handler, int code) {
        this.handler = handler;
        this.code = code;
    }

    @Override
    public void run() {
        handler.page.optionContainer.requestFocus();
    }
}
