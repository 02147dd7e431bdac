// Stand-in for the BubbleActions long-press menu (me.samthompson.bubbleactions): shows the actions in a platform PopupMenu. Not the real library.
package me.samthompson.bubbleactions;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

public class BubbleActions {
    private final View view;
    private final List<CharSequence> labels = new ArrayList<>();
    private final List<Integer> icons = new ArrayList<>();
    private final List<Callback> callbacks = new ArrayList<>();

    private BubbleActions(View view) {
        this.view = view;
    }

    public static BubbleActions on(View view) {
        return new BubbleActions(view);
    }

    public BubbleActions addAction(CharSequence label, int iconRes, Callback callback) {
        labels.add(label);
        icons.add(iconRes);
        callbacks.add(callback);
        return this;
    }

    /** One menu item per action, in the order added; a click runs that action's callback. */
    public void show() {
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        for (int i = 0; i < labels.size(); i++) {
            MenuItem item = popup.getMenu().add(Menu.NONE, i, i, labels.get(i));
            if (icons.get(i) != 0) {
                item.setIcon(icons.get(i));
            }
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Callback callback = callbacks.get(item.getItemId());
                if (callback != null) {
                    callback.doAction();
                }
                return true;
            }
        });
        popup.show();
    }
}
