package vod;

/** An item whose play source VodTagHelper.chooseMovieSource picks. */
public class VodItem {
}
