package app.home;

/**
 * Shows the built text in the details page speed label.
 */
public final class TextConsumer implements c8.c_2 {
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
