// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView), which is not served;
// written from the app's calls (ZSParamFragment), with only the members it uses.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Settings shared by both pickers; the caller fills the public fields before building a picker.
 */
public class PickerOptions {
    public static final int TYPE_PICKER_OPTIONS = 1;
    public static final int TYPE_PICKER_TIME = 2;

    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    /** Dialog title; none when null. */
    public String textContentTitle;
    /** Date the time picker opens on; today when null. */
    public Calendar date;
    /** Index the options picker opens on. */
    public int option1;

    public PickerOptions(int buildType) {
    }
}
