package app.home.presenter;

/** The movies page's side of its compact poster grid (CompactVideoAdapter). */
public interface KindLabelView {
    interface Listener extends CompactGridAdapter.Listener {
    }
}
