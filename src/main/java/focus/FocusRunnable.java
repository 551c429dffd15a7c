package focus;

import android.util.SparseArray;
import android.view.View;

import com.models.playback.PlaybackPage;

import adapters.EpgAdapter;
import app.model.EpgItem;

/**
 * Work posted to a list's view once its data changed. code 2: the empty view takes focus (target);
 * 3: the refilled channel list takes focus (target); 4: the favourites container takes focus back
 * from its grid (target); 5: the catch-up page's EPG listener (target) got the day's programs
 * (value): the program list shows them and the loading spinner goes.
 */
public final class FocusRunnable implements Runnable {
    public final Object target;
    public final Object value;
    public final int code;

    public FocusRunnable(Object target, Object value, int code) {
        this.target = target;
        this.value = value;
        this.code = code;
    }

    @Override
    public void run() {
        if (code == 5) {
            PlaybackPage activity = ((PlaybackPage.EpgListener) target).activity;
            EpgAdapter adapter = PlaybackPage.getEpgAdapter(activity);
            adapter.programs = (SparseArray<EpgItem>) value;
            adapter.notifyDataSetChanged();
            PlaybackPage.getLoading(activity).setVisibility(View.GONE);
        } else {
            ((View) target).requestFocus();
        }
    }
}
