// Stand-in for the RecyclerSwipeDrag library's drag listener (me.rishabhkhanna.recyclerswipedrag). Not the real library.
package me.rishabhkhanna.recyclerswipedrag;

public interface OnDragListener {
    void onDragItemListener(int fromPosition, int toPosition);
}
