package app.ui.fragment;

import com.galrerel.dayiyoudao.fragment.ZSParamFragment;

import android.view.View;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.Calendar;
import java.util.Date;

/**
 * Holds a chosen date together with the fragment it belongs to.
 */
public class FragmentDateParams implements OnOptionsSelectListener {
    public final Date date;
    public final ZSParamFragment fragment;
    public FragmentDateParams(ZSParamFragment fragment, Date date) {
        this.date = date;
        this.fragment = fragment;
    }

    /**
     * The hour period was confirmed: the date and hour become the fragment's input, tvBrith shows
     * them (e.g. "1990年3月15日 午时"), and a start that was waiting for them goes on, once.
     */
    @Override
    public void onOptionsSelect(int options1, int options2, int options3, View v) {
        fragment.hourIndex = options1;
        fragment.birthDate = date;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH is zero-based, as in startZsRequest.
        fragment.tvBrith.setText(calendar.get(Calendar.YEAR) + "年"
                + (calendar.get(Calendar.MONTH) + 1) + "月"
                + calendar.get(Calendar.DAY_OF_MONTH) + "日 "
                + fragment.hourNames.get(options1));
        if (fragment.pendingStart) {
            fragment.pendingStart = false;
            fragment.startZsRequest();
        }
    }
}
