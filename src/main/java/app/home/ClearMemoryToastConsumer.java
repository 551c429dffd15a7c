/*
 * Shows the memory-cleanup message as a custom toast inflated from clear_memory_tips_layout, using
 * the fragment's Context. It passes Gravity.BOTTOM and 30dp converted to pixels to
 * AppMain.showToast, and serves as the onNext handler for ClearMemoryObservable's result.
 */
package app.home;

import android.view.Gravity;

import com.utils.AppMain;

import display.DensityUtil;

import dream.tube.phone.R;

public final class ClearMemoryToastConsumer implements io.reactivex.functions.Consumer<String>
{
    public final PersonalCenterFragment page;

    public ClearMemoryToastConsumer(PersonalCenterFragment fragment)
    {
        this.page = fragment;
    }

    @Override
    public final void accept(String infoStr)
    {
        AppMain.showToast(page.getContext(), infoStr,
                R.layout.clear_memory_tips_layout,
                R.id.clear_memory_tips_text_v, Gravity.BOTTOM, 0,
                DensityUtil.toPx(30.0F), 0);
    }
}
