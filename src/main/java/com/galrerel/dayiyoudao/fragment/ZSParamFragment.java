/*
 * Collects a name, a sex choice, a Gregorian birth date and a birth-hour period, then posts them
 * as a form request to start a reading. Clicks arrive through onViewClicked: the sex buttons set
 * sexIndex and recolour the buttons, and the birth field opens a date picker that chains into a
 * single-wheel picker of twelve hour periods. startZsRequest sends the request only when birthDate
 * and hourIndex are both set. Otherwise it reopens the pickers and sets pendingStart. The request
 * runs behind a lazily created loading dialog, and ZsResultCallback receives the result.
 */
package com.galrerel.dayiyoudao.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.galrerel.dayiyoudao.activity.HistoryActivity;
import com.galrerel.dayiyoudao.net.R;

import res.ids.ApiClient;
import app.ui.fragment.BaseFragment;
import app.ui.fragment.FragmentDateParams;
import app.ui.fragment.ZsResultCallback;
import app.util.ApiHelper;
import app.ui.dialog.LoadingDialog;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.yanzhenjie.kalle.simple.SimpleUrlRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ZSParamFragment extends BaseFragment {
    public static final int DEFAULT_INDEX = 0; 

    @BindView(R.id.et_name) public EditText etName;

    @BindView(R.id.tv_man) public Button tvMan;
    @BindView(R.id.tv_woman) public Button tvWoman;
    @BindView(R.id.tv_brith) public TextView tvBrith;

    /**
     * initData fills this with the twelve period names, in the same order as the rows of the hour
     * picker built in showBirthPicker.
     */
    public List<String> hourNames = new ArrayList<>();

    /**
     * -1 means no period has been picked yet. Otherwise it holds the hour picker row from 0 to 11,
     * which is sent unchanged as param "d".
     */
    public int hourIndex = -1;

    /**
     * 0 selects the man button and 1 the woman button. The value is sent as the "sex" param, so
     * the default of 0 is submitted even if neither button is tapped.
     */
    public int sexIndex = 0;
    /**
     * Stays null until a date is chosen. When it is set, reopening the date picker starts on this
     * date instead of today.
     */
    public Date birthDate;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_zs_param;
    }

    @Override
    public void initView(View root) {

    }

    @Override
    public void initData(Context context) {
        // Replacing the list before adding means a repeated initData call still leaves exactly
        // twelve entries, not twenty-four.
        hourNames = new ArrayList<>();
        hourNames.add("子时");
        hourNames.add("丑时");
        hourNames.add("寅时");
        hourNames.add("卯时");
        hourNames.add("辰时");
        hourNames.add("巳时");
        hourNames.add("午时");
        hourNames.add("未时");
        hourNames.add("申时");
        hourNames.add("酉时");
        hourNames.add("戌时");
        hourNames.add("亥时");
    }

    /**
     * Set to true when start is tapped before both the date and the hour are chosen.
     */
    public boolean pendingStart;

    @OnClick({R.id.tv_man, R.id.tv_woman, R.id.tv_brith,
            R.id.btn_start_zs, R.id.btn_link})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_man:
                sexIndex = 0;
                updateSexBackground();
                break;
            case R.id.tv_woman:
                sexIndex = 1;
                updateSexBackground();
                break;
            case R.id.tv_brith:
                showBirthPicker();
                break;
            case R.id.btn_start_zs:
                startZsRequest();
                break;
            case R.id.btn_link:                
                startActivity(new Intent(context, HistoryActivity.class));
                break;
        }
    }    
    /**
     * Highlights only the selected sex button and clears the other's background, so at most one of
     * the two is coloured.
     */
    public final void updateSexBackground() {
        if (sexIndex == 0) {
            tvMan.setBackgroundColor(getResources().getColor(R.color.zs_param_sex_bg));
            tvWoman.setBackground(null);
        } else {
            tvWoman.setBackgroundColor(getResources().getColor(R.color.zs_param_sex_bg));
            tvMan.setBackground(null);
        }
    }

    public final void showBirthPicker() {
        String name = etName.getText().toString();
        // TextUtils.isEmpty is true for null or zero length, so a name of only spaces passes this
        // check.
        if (TextUtils.isEmpty(name)) {
            showToast("请输入姓名");
            return;            
        }

        // Choosing a date does not finish the input; it chains straight into the hour picker,
        // which receives that date through FragmentDateParams.
        OnTimeSelectListener listener = new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                List<String> hourRanges = new ArrayList<>();
                hourRanges.add("子时23～1点");
                hourRanges.add("丑时1～3点");
                hourRanges.add("寅时3～5点");
                hourRanges.add("卯时5～7点");
                hourRanges.add("辰时7～9点");
                hourRanges.add("巳时9～11点");
                hourRanges.add("午时11～13点");
                hourRanges.add("未时13～15点");
                hourRanges.add("申时15～17点");
                hourRanges.add("酉时17～19点");
                hourRanges.add("戌时19～21点");
                hourRanges.add("亥时21～23点");

                // Single-wheel options picker for the birth hour period
                FragmentDateParams hourListener = new FragmentDateParams(ZSParamFragment.this, date);
                PickerOptions optionsParams = new PickerOptions(PickerOptions.TYPE_PICKER_OPTIONS);
                optionsParams.context = context;
                optionsParams.optionsSelectListener = hourListener;
                OptionsPickerView<String> hourPicker = new OptionsPickerView<>(optionsParams);
                hourPicker.setPicker(hourRanges);
                // Reselects the previously chosen row when the picker reopens. At -1 the picker
                // keeps its own default row.
                int selectedHour = hourIndex;
                if (selectedHour != -1) {
                    hourPicker.setSelectOptions(selectedHour);
                }
                hourPicker.show();
            }
        };
        PickerOptions timeParams = new PickerOptions(PickerOptions.TYPE_PICKER_TIME);
        timeParams.context = context;
        timeParams.timeSelectListener = listener;
        timeParams.textContentTitle = "请输入公历生日";
        TimePickerView picker = new TimePickerView(timeParams);
        // Without a stored date the picker is left at its own default date.
        if (birthDate != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(birthDate);
            picker.setDate(calendar);
        }     
        picker.show();
    }

    public void startZsRequest() {
        // Both values are required. Missing either one sends nothing and reopens the pickers
        // instead.
        if (birthDate != null && hourIndex != -1) {
            String name = etName.getText().toString();

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(birthDate);
            
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based. It is shifted when sent as "b", so a March birth date
            // gives MONTH 2 and sends "3".
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            // The dialog is created once and reused. The isShowing check means a repeated tap does
            // not call show on an already visible dialog.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(context);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }

            SimpleUrlRequest.Api request = ApiHelper.getRequest("https://api.service.example/v1.0/gua/start");

            // Sends the token held in ApiClient.token as the authorization header.
            request.addHeader("authorization", ApiClient.token);

            request.param("type", Integer.toString(2));
            request.param("sex", Integer.toString(sexIndex));
            request.param("name", name);
            request.param("event", "终身卦");

            request.param("a", Integer.toString(year));
            request.param("b", Integer.toString(month + 1));
            request.param("c", Integer.toString(day));
            // The period's row index is sent, not a clock hour. For example, picking the first row
            // "子时23～1点" sends "0".
            request.param("d", Integer.toString(hourIndex));

            // The callback gets both the fragment and the context to handle the response.
            request.perform(new ZsResultCallback(this, context));
        } else {
            // Opens the date picker first, then records that a start was requested.
            showBirthPicker();
            pendingStart = true;
        }
    }

}
