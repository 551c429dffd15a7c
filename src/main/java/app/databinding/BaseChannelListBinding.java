/*
 * Base binding for a channel list layout: it keeps the kind, channel and epg lists, their layouts,
 * the epg list root, the kind root and the no-data text as final fields, each set once from the
 * constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseChannelListBinding extends ViewDataBinding {
    public final LinearLayout chalLayout;
    public final RecyclerView chalList;
    public final FrameLayout epgListRoot;
    public final RecyclerView epgList;
    public final LinearLayout kindLayout;
    public final RecyclerView kindList;
    public final RelativeLayout kindRoot;
    public final TextView noDataText;

    public BaseChannelListBinding(View view, LinearLayout chalLayout, RecyclerView chalList, FrameLayout epgListRoot,
            RecyclerView epgList, LinearLayout kindLayout, RecyclerView kindList, RelativeLayout kindRoot,
            TextView noDataText) {
        // ViewDataBinding gets no binding component and zero local observable fields, so nothing
        // here is watched for changes; each view is stored as given, null included.
        super(null, view, 0);
        this.chalLayout = chalLayout;
        this.chalList = chalList;
        this.epgListRoot = epgListRoot;
        this.epgList = epgList;
        this.kindLayout = kindLayout;
        this.kindList = kindList;
        this.kindRoot = kindRoot;
        this.noDataText = noDataText;
    }
}
