/*
 * Holds final references to the views of a time-shift screen: a loading indicator, three text
 * views, a RecyclerView and a TimeShiftView. A subclass finds the views and passes them in, and
 * the constructor stores each one once. It passes a null component and zero local fields to
 * ViewDataBinding, so nothing is observed.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.models.live.views.TimeShiftView;
import com.wang.avi.AVLoadingIndicatorView;

public abstract class LiveTimeShiftBaseBinding extends ViewDataBinding {

    public final AVLoadingIndicatorView loadingIndicator;

    public final TextView chalNameText;

    public final TextView noDataText;

    public final TextView playTipsText;

    public final RecyclerView timeRecycler;

    public final TimeShiftView timeShiftView;

    /**
     * The parameter names differ from the fields they fill; for example, bookloading sets
     * loadingIndicator.
     */
    public LiveTimeShiftBaseBinding(View view, AVLoadingIndicatorView bookloading, TextView liveChalNameVar, TextView liveNoDataVar, TextView livePlayTipsVar, RecyclerView timeRv, TimeShiftView timeShiftViewVar) {
        super(null, view, 0);
        this.loadingIndicator = bookloading;
        this.chalNameText = liveChalNameVar;
        this.noDataText = liveNoDataVar;
        this.playTipsText = livePlayTipsVar;
        this.timeRecycler = timeRv;
        this.timeShiftView = timeShiftViewVar;
    }
}
