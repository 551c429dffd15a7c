/*
 * Shared mutable state for the live menu: the owning page and a handled flag that starts as true.
 */
package app.live.recom;

import com.models.live.LivePage;

public final class LiveMenuState {
    public final LivePage livePage;

    public static final int NONE = 0;

    public boolean handled;

    public LiveMenuState(LivePage livePage) {
        this.livePage = livePage;
        handled = true;
    }
}
