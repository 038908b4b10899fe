/*
 * Builds a vertical list of rows from the items and asks the listener for each row's current value
 * before showing it beside the title. A tap on a row goes to pick. A row without values closes the
 * sheet and reports straight away. An option row opens a single-choice dialog, limited by
 * choicesFor to the current value's hundred. The sheet is closed before the listener hears of the
 * pick, so the listener always works with the sheet already gone.
 */
package app.music.player.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.music.player.model.ActionItem;
import app.ui.callback.PlaylistListener;

import com.dailgon.miplayer.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

/**
 * A bottom sheet of action rows. Each row is seeded through the listener's onOptionShown; an
 * option row shows its value and, tapped, offers its choices; the pick, or the tap of a plain
 * row, is reported through onOptionChosen(row id, value).
 */
public class OptionsSheet extends BottomSheetDialogFragment {

    public static final String TAG = "OptionsSheet";

    public final List<ActionItem> items;
    public final PlaylistListener listener;

    public OptionsSheet(List<ActionItem> items, PlaylistListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        for (ActionItem item : items) {
            View row = inflater.inflate(R.layout.item_action, root, false);
            // Each row gets a fresh state, captured by that row's tap handler, so the value
            // reported or matched later is the one seeded here when the sheet was built.
            MenuItemState state = new MenuItemState();
            listener.onOptionShown(item.id, state);
            ((ImageView) row.findViewById(R.id.action_icon)).setImageResource(item.icon);
            ((TextView) row.findViewById(R.id.action_title)).setText(item.title);
            ((TextView) row.findViewById(R.id.action_value)).setText(item.labelOf(state.value));
            row.setOnClickListener(v -> pick(item, state));
            root.addView(row);
        }
        return root;
    }

    public void pick(ActionItem item, MenuItemState state) {
        if (item.values == null) {
            dismiss();
            listener.onOptionChosen(item.id, state.value);
            return;
        }
        int[] choices = item.choicesFor(state.value);
        String[] labels = new String[choices.length];
        // Stays -1 when the current value is not among the choices, and the list then shows with
        // no row checked. Example: values {3100, 3101, 3200} with current 3101 give choices {0, 1}
        // and checked 1.
        int checked = -1;
        for (int i = 0; i < choices.length; i++) {
            labels[i] = item.labels[choices[i]];
            if (item.values[choices[i]] == state.value) checked = i;
        }
        new AlertDialog.Builder(requireContext())
                .setTitle(item.title)
                .setSingleChoiceItems(labels, checked, (dialog, which) -> {
                    dialog.dismiss();
                    dismiss();
                    listener.onOptionChosen(item.id, item.values[choices[which]]);
                })
                .show();
    }
}
