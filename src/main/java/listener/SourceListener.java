package listener;

/** Told of the play source chosen for an item (VodTagHelper.chooseMovieSource). */
public interface SourceListener {
}
