// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView), which is not served;
// written from the app's calls (ZSParamFragment).
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /** Called when the time picker's confirm button is pressed; v is that button. */
    void onTimeSelect(Date date, View v);
}
