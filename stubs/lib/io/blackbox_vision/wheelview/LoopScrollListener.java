// Stand-in for the WheelView library's LoopScrollListener (io.blackbox_vision.wheelview, not served).
package io.blackbox_vision.wheelview;

public interface LoopScrollListener {
    void onItemSelect(int item);
}
