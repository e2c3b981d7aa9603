// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView), which is not served;
// written from the app's calls (ZSParamFragment): a year/month/day DatePicker in a dialog.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.DatePicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

/**
 * Date picker dialog. Confirm calls {@link PickerOptions#timeSelectListener} with the chosen day
 * at 00:00 local time.
 */
public class TimePickerView extends BasePickerView {
    /** Id of the DatePicker inside the dialog. */
    public static final int ID_DATE_PICKER = View.generateViewId();

    private final DatePicker datePicker;

    public TimePickerView(PickerOptions options) {
        super(options);
        datePicker = new DatePicker(options.context, null, 0, android.R.style.Widget_DatePicker);
        datePicker.setId(ID_DATE_PICKER);
        datePicker.setCalendarViewShown(false);
        setTime();
    }

    public DatePicker getDatePicker() {
        return datePicker;
    }

    /** Opens the picker on this date. */
    public void setDate(Calendar date) {
        mPickerOptions.date = date;
        setTime();
    }

    private void setTime() {
        Calendar date = mPickerOptions.date != null ? mPickerOptions.date : Calendar.getInstance();
        datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                date.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected View getContentView() {
        return datePicker;
    }

    @Override
    protected void returnData(View v) {
        if (mPickerOptions.timeSelectListener != null) {
            Calendar chosen = Calendar.getInstance();
            chosen.clear();
            chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            mPickerOptions.timeSelectListener.onTimeSelect(chosen.getTime(), v);
        }
    }
}
