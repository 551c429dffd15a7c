/*
 * Holds final references to the views of a menu layout so callers reach each view through a typed
 * field instead of an id lookup. A concrete subclass finds the views and passes them to the
 * constructor. The constructor assigns each field once, and this class does no lookups of its own.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class LiveMenuBaseBinding extends ViewDataBinding {

    public final TextView lastDayText;

    public final TextView menuFavText;

    public final LinearLayout menuFavListLayout;

    public final RecyclerView menuFavRecycler;

    public final LinearLayout menuLayout;

    public final RelativeLayout menuRoot;

    public final TextView menuVoiceText;

    public final TextView nowMenuVerText;

    public final TextView numUsrText;

    public final TextView switchAccountText;

    public final TextView textHardText;

    public final TextView textPayText;

    public final TextView textSoftText;

    /**
     * The parameter order differs from the field order, and ten of the parameters are TextViews. A
     * subclass must pass views in exactly this order, because swapping two of them would still
     * compile but attach the wrong view.
     */
    public LiveMenuBaseBinding(View view, TextView lastDayText, TextView menuFavText, LinearLayout menuFavListLayout, RecyclerView menuFavRecycler, LinearLayout menuLayout, RelativeLayout menuRoot, TextView menuVoiceText, TextView nowMenuVerText, TextView numUsrText, TextView switchAccountText, TextView textHardText, TextView textPayText, TextView textSoftText) {
        // No binding component is passed and the local field count is 0, so this binding observes
        // no data.
        super(null, view, 0);
        this.lastDayText = lastDayText;
        this.menuFavText = menuFavText;
        this.menuFavListLayout = menuFavListLayout;
        this.menuFavRecycler = menuFavRecycler;
        this.menuLayout = menuLayout;
        this.menuRoot = menuRoot;
        this.menuVoiceText = menuVoiceText;
        this.nowMenuVerText = nowMenuVerText;
        this.numUsrText = numUsrText;
        this.switchAccountText = switchAccountText;
        this.textHardText = textHardText;
        this.textPayText = textPayText;
        this.textSoftText = textSoftText;
    }
}
