package app.home;

public final class UiRefreshConsumer implements c8.c_2 {
    public final MovieDetailsPage presenter;

    public UiRefreshConsumer(MovieDetailsPage presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Object ok) {
        presenter.speedAdapter.setItems(presenter.speedItems);
        presenter.decodeAdapter.setItems(presenter.decodeItems);
        presenter.aspectRatioAdapter.setItems(presenter.aspectRatioItems);
        presenter.subtitleAdapter.setItems(presenter.subtitleItems);
        presenter.audioAdapter.setItems(presenter.trackItems);
    }
}
