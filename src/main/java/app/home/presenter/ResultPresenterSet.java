/*
 * Builds every key view in code through newKeyView, which CompactKeyAdapter also calls, so both
 * layouts share one key look. Clicks, focus gains and key-downs go through ListenerPresenter's
 * Handler to the registered listeners, with the key's position.
 */
package app.home.presenter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import dream.tube.phone.R;

/**
 * The keys of the search keyboard. Each key's view carries its text as its tag, which the page
 * appends to the search text on a click.
 */
public class ResultPresenterSet extends ListenerPresenter {
    public Handler clickHandler;
    public Handler selectHandler;
    public Handler keyHandler;

    public ResultPresenterSet(Context context) {
        // All three fields start as the same Handler; reassigning one changes only the event it is
        // wired to.
        clickHandler = selectHandler = keyHandler = new Handler(this);
    }

    /** A focusable key of 48 by 40 dp. */
    public static TextView newKeyView(Context context) {
        TextView key = new TextView(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are given in dp and converted here: at density 2.0 a key is 96 by 80 pixels.
        key.setLayoutParams(new ViewGroup.LayoutParams((int) (48 * density), (int) (40 * density)));
        key.setGravity(Gravity.CENTER);
        // SP units make the label follow the user's font scale.
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        key.setTextColor(0xFFFFFFFF);
        key.setBackgroundResource(R.drawable.lists_item_bg);
        key.setFocusable(true);
        key.setClickable(true);
        return key;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        TextView key = newKeyView(parent.getContext());
        key.setOnClickListener(clickHandler);
        key.setOnFocusChangeListener(selectHandler);
        key.setOnKeyListener(keyHandler);
        return new ViewHolder(key);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        ((TextView) viewHolder.view).setText((String) item);
        // The tag is the same string that is shown.
        viewHolder.view.setTag(item);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }
}
