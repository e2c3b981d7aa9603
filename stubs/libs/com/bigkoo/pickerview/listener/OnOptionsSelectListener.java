// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView), which is not served;
// written from the app's calls (app.ui.fragment.FragmentDateParams).
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /**
     * Called when the options picker's confirm button is pressed with the chosen index of each
     * wheel (only the first wheel is used here, the others are 0); v is that button.
     */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
