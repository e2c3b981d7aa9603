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

import com.contrarywind.view.WheelView;
import com.galrerel.dayiyoudao.activity.HistoryActivity;
import com.galrerel.dayiyoudao.net.R;

import res.ids.ApiClient;
import app.ui.fragment.BaseFragment;
import app.core.common.fragment.HourSelectListener;
import app.ui.fragment.ZsResultCallback;
import app.util.ApiHelper;
import app.core.common.widget.LoadingDialog;
import e.b.a.c.d_2;
import e.b.a.e.e_2;
import e.b.a.e.f_2;
import e.b.a.e.g_2;
import e.b.a.e.h_2;
import e.k.a.x.m;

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

    public List<String> hourNames = new ArrayList<>();

    /**
     * -1 until an hour period is picked; startZsRequest treats -1 as missing input.
     */
    public int hourIndex = -1;

    /**
     * 0 is male and 1 is female, and this value is sent as "sex".
     */
    public int sexIndex = 0;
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
        // The list is rebuilt on every initData call, so repeated initialisation never duplicates
        // entries.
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
     * Set when a start was requested before the input was complete.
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
     * Exactly one of the two sex buttons keeps the highlight colour; the other has its background
     * cleared.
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
        // A name is required before the birth picker opens, so every path to a request first
        // passes this check.
        if (TextUtils.isEmpty(name)) {
            showToast("请输入姓名");
            return;            
        }

        // Choosing a date does not finish the input; it chains straight into the hour picker,
        // which receives that date through HourSelectListener.
        d_2 listener = new d_2() {
            @Override
            public void a(Date date, View v) {
                // Display labels with clock ranges; their order must match hourNames and the index
                // sent as "d".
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
                HourSelectListener hourListener = new HourSelectListener(ZSParamFragment.this, date);
                e.b.a.b.a optionsParams = new e.b.a.b.a(1);
                optionsParams.h = context;
                optionsParams.a = hourListener;
                e.b.a.e.d_2 hourPicker = new e.b.a.e.d_2<>(optionsParams);
                h_2 wheelOptions = hourPicker.m;
                wheelOptions.d = hourRanges;
                // Only the first wheel carries options, so the second and third lists stay null
                // and their wheels are hidden further down.
                wheelOptions.e = null;
                wheelOptions.f = null;
                wheelOptions.a.setAdapter(new e.b.a.a.a<>(hourRanges));
                wheelOptions.a.setCurrentItem(0);
                List secondItems = wheelOptions.e;
                if (secondItems != null) {
                    wheelOptions.b.setAdapter(new e.b.a.a.a<>((List) secondItems.get(0)));
                }
                WheelView secondWheel = wheelOptions.b;
                secondWheel.setCurrentItem(secondWheel.getCurrentItem());
                List thirdItems = wheelOptions.f;
                if (thirdItems != null) {
                    wheelOptions.c.setAdapter(new e.b.a.a.a<>((List) ((List) thirdItems.get(0)).get(0)));
                }
                WheelView thirdWheel = wheelOptions.c;
                thirdWheel.setCurrentItem(thirdWheel.getCurrentItem());
                wheelOptions.a.setIsOptions(true);
                wheelOptions.b.setIsOptions(true);
                wheelOptions.c.setIsOptions(true);
                if (wheelOptions.e == null) {
                    wheelOptions.b.setVisibility(View.GONE);
                } else {
                    wheelOptions.b.setVisibility(View.VISIBLE);
                }
                if (wheelOptions.f == null) {
                    wheelOptions.c.setVisibility(View.GONE);
                } else {
                    wheelOptions.c.setVisibility(View.VISIBLE);
                }
                f_2 firstWheelListener = (f_2) (wheelOptions.h = new f_2(wheelOptions));
                wheelOptions.i = new g_2(wheelOptions);
                wheelOptions.a.setOnItemSelectedListener(firstWheelListener);
                hourPicker.i();
                // -1 means no hour picked yet; otherwise the wheel opens on the earlier choice
                // instead of 子时.
                int selectedHour = hourIndex;
                if (selectedHour != -1) {
                    hourPicker.e_4.c = selectedHour;
                    hourPicker.i();
                }
                hourPicker.h();
            }
        };
        e.b.a.b.a timeParams = new e.b.a.b.a(2);
        timeParams.h = context;
        timeParams.b = listener;
        timeParams.i = "请输入公历生日";
        e_2 picker = new e_2(timeParams);
        // When a birth date was already chosen, the picker opens on it instead of its default
        // date.
        if (birthDate != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(birthDate);
            picker.e_4.e = calendar;
            picker.j();
        }     
        picker.h();
    }

    public void startZsRequest() {
        // Both a birth date and an hour period must be chosen before a request goes out; otherwise
        // the birth picker opens and pendingStart is set so the flow can continue after selection.
        if (birthDate != null && hourIndex != -1) {
            String name = etName.getText().toString();

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(birthDate);
            
            int year = calendar.get(Calendar.YEAR);
            // Year, month and day come from the default-time-zone Calendar, matching the date the
            // picker produced.
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            // One dialog is reused across requests, and show() is skipped while it is already up,
            // so repeated taps never stack dialogs.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(context);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }

            m.b_2 request = ApiHelper.getRequest("https://api.service.example/v1.0/gua/start");

            request.b.b("authorization", ApiClient.token);

            request.g.e_4.b("type", Integer.toString(2));
            request.g.e_4.b("sex", Integer.toString(sexIndex));
            request.g.e_4.b("name", name);
            request.g.e_4.b("event", "终身卦");

            request.g.e_4.b("a", Integer.toString(year));
            // Calendar.MONTH is zero-based, so it is shifted by one before sending; a March birth
            // date sends "3", not "2".
            request.g.e_4.b("b", Integer.toString(month + 1));
            request.g.e_4.b("c", Integer.toString(day));
            // The hour is sent as its index into the twelve periods, 0 for 子时 through 11 for 亥时,
            // so the list order must not change.
            request.g.e_4.b("d", Integer.toString(hourIndex));

            request.a(new ZsResultCallback(this, context));
        } else {
            showBirthPicker();
            pendingStart = true;
        }
    }

}
