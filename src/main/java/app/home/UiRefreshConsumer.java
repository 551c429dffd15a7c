/*
 * Whenever a value arrives, it ignores the value and rebinds the five player-option adapters
 * (speed, decode, aspect ratio, subtitle, audio) to the page's current item lists.
 */
package app.home;

import io.reactivex.functions.Consumer;

public final class UiRefreshConsumer implements Consumer {
    public final MovieDetailsPage presenter;

    public UiRefreshConsumer(MovieDetailsPage presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Object ok) {
        presenter.speedAdapter.setAdapter(presenter.speedItems);
        presenter.decodeAdapter.setAdapter(presenter.decodeItems);
        presenter.aspectRatioAdapter.setAdapter(presenter.aspectRatioItems);
        presenter.subtitleAdapter.setAdapter(presenter.subtitleItems);
        presenter.audioAdapter.setAdapter(presenter.audioItems);
    }
}
