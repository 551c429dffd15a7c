/*
 * Applies a loaded movie adapter to FavHistoryPage. In compact mode it copies the items into the
 * RecyclerView adapter; otherwise it gives the adapter to the leanback bridge.
 */
package app.home;

import android.util.Log;

import com.utils.AppMain;
import com.prinolix.db.datas.VodMovie;
import androidx.leanback.widget.ArrayObjectAdapter;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public final class ResultConsumer implements Consumer {
    public final FavHistoryPage owner;

    public ResultConsumer(FavHistoryPage owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Object o) {
        ArrayObjectAdapter adapter = (ArrayObjectAdapter) o;
        Log.d("FavHistoryPage", "initResultDatas onNext");
        // Compact mode replaces the list contents in full and redraws everything with
        // notifyDataSetChanged.
        if (AppMain.isCompactMode()) {
            List<VodMovie> movies = new ArrayList<>();
            for (int i = 0; i < adapter.size(); i++) {
                movies.add((VodMovie) adapter.get(i));
            }
            owner.recyclerAdapter.items.clear();
            owner.recyclerAdapter.items.addAll(movies);
            owner.recyclerAdapter.notifyDataSetChanged();
        } else {
            owner.bridgeAdapter.setAdapter(adapter);
        }
    }
}
