/*
 * Restores focus on a voice result fragment when posted: target 0 refocuses the last focused view,
 * and any other value focuses the first child of the movie list.
 */
package app.home;

public final class VoiceResultFocusRunnable implements Runnable {

    public final int focusTarget;
    public final VoiceResultFragment owner;

    public VoiceResultFocusRunnable(VoiceResultFragment voiceResultFragment, int type) {
        focusTarget = type;
        this.owner = voiceResultFragment;
    }

    @Override
    public void run() {
        switch (focusTarget) {
            case 0: {
                owner.lastFocusView.requestFocus();
                break;
            }
            default: {
                owner.movieList.getChildAt(0).requestFocus();
                break;
            }
        }
    }
}
