package epg;

import android.util.SparseArray;

import app.model.EpgItem;

/** Hears the programmes of a channel and day, by row index, once they are loaded. */
public interface OnEpgLoadedListener {
    void onEpgLoaded(SparseArray<EpgItem> programs);
}
