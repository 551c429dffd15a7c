package speech;

import com.melmeria.db.cls.VoiceQueryDBMgr;

/**
 * The state of the speech init, one for the process: the voice database
 * once InitCallable has opened it, and whether the voice data is in.
 */
public final class InitState {
    private static final InitState INSTANCE = new InitState();

    public VoiceQueryDBMgr db;
    public boolean ready;

    public static InitState getInstance() {
        return INSTANCE;
    }
}
