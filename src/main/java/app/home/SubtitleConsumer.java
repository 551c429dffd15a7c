/*
 * Receives a loaded subtitle source, makes the details page's subtitle view visible and hands it
 * the source. If the page has no subtitle view yet, the source is dropped without effect.
 */
package app.home;

import android.view.View;

import io.reactivex.functions.Consumer;

import subtitle.SubtitleSource;

public final class SubtitleConsumer
        implements Consumer<SubtitleSource>
{
    public final MovieDetailsPage detailsPage;

    public SubtitleConsumer(MovieDetailsPage page)
    {
        this.detailsPage = page;
    }

    @Override
    public final void accept(SubtitleSource subObj)
    {
        View subView = detailsPage.subtitleView;
        if (subView != null)
        {
            subView.setVisibility(View.VISIBLE);
            detailsPage.subtitleView.setSubtitlePath(subObj);
        }
    }
}
