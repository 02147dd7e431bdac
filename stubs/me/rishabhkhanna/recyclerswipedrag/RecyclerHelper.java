// Stand-in for the RecyclerSwipeDrag library's helper (me.rishabhkhanna.recyclerswipedrag): an ItemTouchHelper.Callback over a list. Not the real library.
package me.rishabhkhanna.recyclerswipedrag;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.List;

public class RecyclerHelper<T> extends ItemTouchHelper.Callback {
    private final List<T> list;
    private final RecyclerView.Adapter<?> adapter;
    private boolean dragEnabled;
    private boolean swipeEnabled;
    private OnDragListener onDragListener;

    public RecyclerHelper(List<T> list, RecyclerView.Adapter adapter) {
        this.list = list;
        this.adapter = adapter;
    }

    public void setRecyclerItemDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setRecyclerItemSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void setOnDragListener(OnDragListener listener) {
        onDragListener = listener;
    }

    /** The list the helper works on (the one given to the constructor), in its current order. */
    public List<T> getList() {
        return list;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int drag = dragEnabled ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
        int swipe = swipeEnabled ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0;
        return makeMovementFlags(drag, swipe);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (!inRange(from) || !inRange(to)) {
            return false;
        }
        list.add(to, list.remove(from));
        adapter.notifyItemMoved(from, to);
        if (onDragListener != null) {
            onDragListener.onDragItemListener(from, to);
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        if (!inRange(position)) {
            return;
        }
        list.remove(position);
        adapter.notifyItemRemoved(position);
    }

    private boolean inRange(int position) {
        return position >= 0 && position < list.size();
    }
}
