/*
 * Consumer that shows an emitted StringBuilder in MovieDetailsPage's speedText view.
 */
package app.home;

import io.reactivex.functions.Consumer;

public final class TextConsumer implements Consumer {
    public final MovieDetailsPage page;

    public TextConsumer(MovieDetailsPage page) {
        this.page = page;
    }

    @Override
    public final void accept(Object o) {
        StringBuilder text = (StringBuilder) o;
        page.speedText.setText(text);
    }
}
