package dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.linklib.utils.AppAdapter;

import dream.tube.phone.R;

/**
 * Personal centre "view mode": which home the app opens after login (HomeLoginCallback reads it),
 * kept under module_view_mode: 0 the home with rows, 1 the tile home, 2 the compact home. The
 * current mode has the focus; a new one applies at the next start.
 */
public final class ModeDialog extends Dialog {
    public ModeDialog(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.mode_dialog_title);
        String key = getContext().getString(R.string.module_view_mode);
        LinearLayout items = new LinearLayout(getContext());
        items.setOrientation(LinearLayout.VERTICAL);
        String[] names = getContext().getResources().getStringArray(R.array.mode_dialog_item_arr);
        for (int i = 0; i < names.length; i++) {
            int mode = i;
            Button item = new Button(getContext());
            item.setText(names[i]);
            item.setOnClickListener(v -> {
                AppAdapter.Ins().saveInt(key, mode);
                Toast.makeText(getContext(), R.string.mode_dialog_next_start, Toast.LENGTH_SHORT).show();
                dismiss();
            });
            items.addView(item);
        }
        setContentView(items);
        int current = AppAdapter.Ins().getInt(key);
        items.getChildAt(current < names.length ? current : 0).requestFocus();
    }
}
