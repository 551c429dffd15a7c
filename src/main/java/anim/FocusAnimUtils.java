package anim;

/** The focus animation a MovieItemRelView can be handed; the view draws its own focus, so it has no members. */
public final class FocusAnimUtils {
}
