// Stand-in for the BubbleActions library's action callback (me.samthompson.bubbleactions). Not the real library.
package me.samthompson.bubbleactions;

public interface Callback {
    void doAction();
}
