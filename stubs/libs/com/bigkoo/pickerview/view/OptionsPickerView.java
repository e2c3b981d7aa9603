// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView), which is not served;
// written from the app's calls (ZSParamFragment): one wheel (a NumberPicker) in a dialog.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

/**
 * Single-wheel options picker dialog. Confirm calls {@link PickerOptions#optionsSelectListener}
 * with the chosen index (and 0, 0 for the unused wheels).
 */
public class OptionsPickerView<T> extends BasePickerView {
    /** Id of the NumberPicker inside the dialog. */
    public static final int ID_OPTIONS_WHEEL = View.generateViewId();

    private final NumberPicker wheel;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        wheel = new NumberPicker(options.context);
        wheel.setId(ID_OPTIONS_WHEEL);
        wheel.setWrapSelectorWheel(false);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    public NumberPicker getWheel() {
        return wheel;
    }

    /** Fills the wheel with the items' text and selects {@link PickerOptions#option1}. */
    public void setPicker(List<T> optionsItems) {
        String[] labels = new String[optionsItems.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(optionsItems.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, labels.length - 1));
        wheel.setDisplayedValues(labels.length == 0 ? null : labels);
        wheel.setWrapSelectorWheel(false);
        reSetCurrentItems();
    }

    /** Opens the wheel on this index. */
    public void setSelectOptions(int option1) {
        mPickerOptions.option1 = option1;
        reSetCurrentItems();
    }

    private void reSetCurrentItems() {
        wheel.setValue(mPickerOptions.option1);
    }

    @Override
    protected View getContentView() {
        return wheel;
    }

    @Override
    protected void returnData(View v) {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(wheel.getValue(), 0, 0, v);
        }
    }
}
