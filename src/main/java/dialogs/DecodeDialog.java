package dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import common.PrefsStore;
import dream.tube.phone.R;

/**
 * Personal centre "decoder": hardware (MediaCodec) or software decoding, kept in the player
 * preferences (PrefsStore) that the players read when they open a stream. The current choice has
 * the focus.
 */
public final class DecodeDialog extends Dialog {
    public DecodeDialog(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.decode_dialog_title);
        PrefsStore settings = new PrefsStore(getContext());
        LinearLayout items = new LinearLayout(getContext());
        items.setOrientation(LinearLayout.VERTICAL);
        // Item 0 is hardware decoding, item 1 software decoding.
        String[] names = getContext().getResources().getStringArray(R.array.decode_dialog_item_arr);
        for (int i = 0; i < names.length; i++) {
            boolean hard = i == 0;
            Button item = new Button(getContext());
            item.setText(names[i]);
            item.setOnClickListener(v -> {
                settings.setUseMediaCodec(hard);
                settings.setUseMediaCodecAutoRotate(hard);
                settings.setMediaCodecHandleResolutionChange(hard);
                dismiss();
            });
            items.addView(item);
        }
        setContentView(items);
        items.getChildAt(settings.isHardDecode() ? 0 : 1).requestFocus();
    }
}
