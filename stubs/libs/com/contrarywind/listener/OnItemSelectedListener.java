// Stand-in for the WheelView library (com.contrarywind:wheelview), which is not served; written
// from the app's calls (app.wheel.listener.SelectedItemNotifier).
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
