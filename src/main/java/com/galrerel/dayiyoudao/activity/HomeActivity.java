/*
 * Drives the home screen, where a logged-in user enters a name, picks a sex, an event and a
 * casting mode, then starts a reading on the server. initEvents first checks a stored agreement
 * flag, then requests runtime permissions. Once they are granted, it restores the saved token,
 * loads the event list and runs initSession, which starts the SDK once and fetches a gift amount
 * to show in a dialog. The fields mode, sex and currentEvent are shared state: the sex and mode
 * buttons write them, selectEvent sets the mode through simulated clicks, and onClick reads them
 * to build the start request. updateLoginViews switches the bottom buttons between a login prompt
 * and the logged-in actions on every resume and after a successful login.
 */
package com.galrerel.dayiyoudao.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.galrerel.dayiyoudao.model.BaseResponse;
import com.galrerel.dayiyoudao.model.Event;
import com.galrerel.dayiyoudao.net.R;
import com.galrerel.dayiyoudao.view.InitXieYiDialog;

import app.callbacks.AmountDialogRunnable;
import app.callbacks.HomeEventsCallback;
import app.callbacks.LoginStatusCallback;
import app.callbacks.XieYiDialogRunnable;
import res.ids.ApiClient;
import app.ui.dialog.GiftDialog;
import app.net.ErrorHandlingCallback;
import app.util.ApiHelper;

import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpManager;
import com.mylhyl.acp.AcpOptions;
import com.sdk.init.ActivityTracker;
import com.sdk.init.SdkConfig;
import com.sdk.init.SdkContext;
import com.sdk.init.SdkInit;
import com.yanzhenjie.kalle.simple.SimpleBodyRequest;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.yanzhenjie.kalle.simple.SimpleUrlRequest;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class HomeActivity extends BaseActivity implements View.OnClickListener {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Casting mode, sent as the "type" parameter. 0 goes with the tv_tine button and hides the
     * number row; 1 goes with tv_num and makes onClick require both numeric fields.
     */
    public int mode = 0;

    /**
     * Sex, sent as the "sex" parameter. tv_man sets 0 and tv_woman sets 1; updateSexButtons
     * highlights whichever is current.
     */
    public int sex = 0;

    /**
     * Event choices indexed by selectEvent's position argument; a position outside the list makes
     * get throw IndexOutOfBoundsException.
     */
    public List<? extends Event> events = new ArrayList<>();

    /**
     * Event last picked through selectEvent. Its methodType decides which mode buttons onClick
     * accepts; while it is null, both mode buttons only show the unsupported toast.
     */
    public Event currentEvent;

    /**
     * Stores the event at position and forces a compatible mode by clicking a mode button in code,
     * so onClick applies the same checks and view updates as a user tap. Example: methodType 2
     * clicks tv_num, onClick accepts it because the type is 2, sets mode to 1 and shows the number
     * row; methodType 1 clicks tv_tine and sets mode to 0.
     */
    public static final void selectEvent(HomeActivity activity, int position) {
        activity.currentEvent = activity.events.get(position);

        Event event = activity.currentEvent;
        // method type 0 supports both modes, so the current mode is kept
        if (event == null || event.methodType != 0) {
            // A null event, or any methodType other than 1, falls through to tv_num. With a null
            // event, onClick then only shows the unsupported toast and mode stays as it was.
            if (event != null && event.methodType == 1) {
                ((Button) activity.findCachedView(R.id.tv_tine)).performClick();
            } else {
                ((Button) activity.findCachedView(R.id.tv_num)).performClick();
            }
        }

        // The hints of the two number fields follow the selected event and are set to null when no
        // event is set.
        EditText et_one = (EditText) activity.findCachedView(R.id.et_one);
        Event event2 = activity.currentEvent;
        et_one.setHint(event2 != null ? event2.leftHint : null);

        EditText et_two = (EditText) activity.findCachedView(R.id.et_two);
        Event event3 = activity.currentEvent;
        et_two.setHint(event3 != null ? event3.rightHint : null);
    }

    /**
     * Called with the login outcome. initSession runs either way and fetches the gift only if a
     * token is now present; the buttons are refreshed only on success.
     */
    @Override
    public void onWxLogin(boolean success) {
        initSession();
        if (success) {
            updateLoginViews();
        }
    }

    /**
     * Highlights the selected sex button with the home_btn_bg background and white text, and
     * resets the other to no background with colorShui text. Any nonzero sex takes the second
     * branch.
     */
    public final void updateSexButtons() {
        if (sex == 0) {
            ((Button) findCachedView(R.id.tv_man)).setBackgroundResource(R.drawable.home_btn_bg);
            ((Button) findCachedView(R.id.tv_man)).setTextColor(
                    getResources().getColor(android.R.color.white));

            Button button = (Button) findCachedView(R.id.tv_woman);
            button.setBackground(null);
            ((Button) findCachedView(R.id.tv_woman)).setTextColor(
                    getResources().getColor(R.color.colorShui));
        } else {
            ((Button) findCachedView(R.id.tv_woman)).setBackgroundResource(R.drawable.home_btn_bg);
            ((Button) findCachedView(R.id.tv_woman)).setTextColor(
                    getResources().getColor(android.R.color.white));

            Button button2 = (Button) findCachedView(R.id.tv_man);
            button2.setBackground(null);
            ((Button) findCachedView(R.id.tv_man)).setTextColor(
                    getResources().getColor(R.color.colorShui));
        }
    }

    /**
     * Same highlight scheme for the mode buttons: mode 0 highlights tv_tine, and any other value
     * highlights tv_num.
     */
    public final void updateModeButtons() {
        if (mode == 0) {
            ((Button) findCachedView(R.id.tv_tine)).setBackgroundResource(R.drawable.home_btn_bg);
            ((Button) findCachedView(R.id.tv_tine)).setTextColor(
                    getResources().getColor(android.R.color.white));

            Button button = (Button) findCachedView(R.id.tv_num);
            button.setBackground(null);
            ((Button) findCachedView(R.id.tv_num)).setTextColor(
                    getResources().getColor(R.color.colorShui));
        } else {
            ((Button) findCachedView(R.id.tv_num)).setBackgroundResource(R.drawable.home_btn_bg);
            ((Button) findCachedView(R.id.tv_num)).setTextColor(
                    getResources().getColor(android.R.color.white));

            Button button2 = (Button) findCachedView(R.id.tv_tine);
            button2.setBackground(null);
            ((Button) findCachedView(R.id.tv_tine)).setTextColor(
                    getResources().getColor(R.color.colorShui));
        }
    }

    /**
     * Runs from onGranted and onWxLogin. The SDK block does work only on the first call in the
     * process, because SdkInit.initialized is checked and set under the class lock. The gift
     * request runs on every call that finds a token.
     */
    public final void initSession() {
        // one-time initialisation of the SDK held in SdkInit
        synchronized (SdkInit.class) {
            if (!SdkInit.initialized) {
                // The context, tracker and weak activity reference are all assigned before
                // InitTask is executed.
                SdkContext.appContext = getApplicationContext();
                SdkInit.initialized = true;
                ActivityTracker.attach(this);
                SdkInit.activityRef = new WeakReference<>(this);
                SdkInit.debug = false;
                // The configured flag keeps SdkConfig.load to a single run; the cached config and
                // callback are cleared just before that load.
                if (!SdkInit.configured) {
                    SdkInit.cachedConfig = null;
                    SdkInit.cachedCallback = null;
                    SdkConfig.load();
                    SdkInit.configured = true;
                }
                new SdkInit.InitTask().execute(new Void[0]);
            }
        }
        // With no token, no gift request is made.
        String token = ApiClient.token;
        if (!TextUtils.isEmpty(token)) {
            // logged in: fetch the user's gift and show it in a dialog
            SimpleBodyRequest.Api request = ApiHelper.postRequest("https://api.backend.example/v1.0/gua/user/userGift");
            request.addHeader("authorization", token);
            request.perform(new ErrorHandlingCallback<BaseResponse<String>>(this) {
                @Override
                public void onResponse(SimpleResponse<BaseResponse<String>, String> response) {
                    // Explicit null guard that throws NullPointerException naming the parameter.
                    if (response == null) {
                        Intrinsics.throwNpe("response");
                        throw null;
                    }
                    // Hides the loading indicator that onGranted shows before it calls
                    // initSession.
                    HomeActivity.this.hideLoading();
                    if (response.isSucceed()) {
                        HomeActivity homeActivity = HomeActivity.this;
                        String content = response.succeed().data;
                        // A null data field throws here instead of reaching the dialog.
                        Intrinsics.checkExpressionValueIsNotNull(content, "response.succeed().data");
                        if (homeActivity == null) {
                            throw null;
                        }
                        // The GiftDialog is put in a mutable holder and handed, with the server's
                        // data string, to AmountDialogRunnable, which a new Handler runs after 300
                        // ms.
                        Ref.ObjectRef dialogRef = new Ref.ObjectRef<>();
                        dialogRef.element = new GiftDialog(homeActivity);
                        new Handler().postDelayed(new AmountDialogRunnable(dialogRef, content), 300L);
                    }
                }
            });
        }
    }

    /**
     * Toggles the bottom buttons on whether ApiClient.token is empty. Without a token, history,
     * btn_zhongshen and share are hidden, and btn_start shows the Wx button image with no text;
     * onClick then treats it as the login button. With a token, all three are shown and btn_start
     * gets the normal background and a report label.
     */
    public final void updateLoginViews() {
        if (TextUtils.isEmpty(ApiClient.token)) {
            Button button = (Button) findCachedView(R.id.btn_history);
            button.setVisibility(View.GONE);

            // A missing btn_zhongshen view throws NullPointerException before btn_share and
            // btn_start are updated.
            Button button2 = (Button) findCachedView(R.id.btn_zhongshen);
            if (button2 != null) {
                button2.setVisibility(View.GONE);
                Button button3 = (Button) findCachedView(R.id.btn_share);
                button3.setVisibility(View.GONE);

                ((Button) findCachedView(R.id.btn_start)).setBackgroundResource(
                        R.mipmap.icon_wx_button);
                Button button4 = (Button) findCachedView(R.id.btn_start);
                button4.setText("");
                return;
            }
            Intrinsics.throwNpe();
            throw null;
        }

        Button button5 = (Button) findCachedView(R.id.btn_history);
        button5.setVisibility(View.VISIBLE);

        Button button6 = (Button) findCachedView(R.id.btn_zhongshen);
        button6.setVisibility(View.VISIBLE);

        Button button7 = (Button) findCachedView(R.id.btn_share);
        button7.setVisibility(View.VISIBLE);

        ((Button) findCachedView(R.id.btn_start)).setBackgroundResource(R.drawable.home_btn_bg);
        Button button8 = (Button) findCachedView(R.id.btn_start);
        button8.setText("获取新报告");
    }

    /**
     * Handles every registered button by id. A null view throws NullPointerException first, and
     * unknown ids are ignored.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            Intrinsics.throwNpe("view");
            throw null;
        }
        switch (view.getId()) {
            case R.id.btn_history:
                Intent intent = new Intent(this, HistoryActivity.class);
                startActivity(intent);
                return;
            case R.id.btn_share:
                Intent intent2 = new Intent(this, ShareActivity.class);
                startActivity(intent2);
                return;
            case R.id.btn_start:
                // With no token, btn_start starts the Wx login instead of a reading; onWxLogin
                // later refreshes the screen.
                String str_token = ApiClient.token;
                if (TextUtils.isEmpty(str_token)) {
                    sendWxLogin();
                    return;
                }
                EditText et_name = (EditText) findCachedView(R.id.et_name);
                final String name = et_name.getText().toString();
                // A name is required; an empty field shows a toast and nothing is sent.
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入姓名");
                    return;
                }
                // In mode 0, -1 is sent for both numbers. In mode 1, both fields must be filled
                // and are parsed as integers.
                int a = -1;
                int b = -1;
                if (mode != 0) {
                    EditText et_one = (EditText) findCachedView(R.id.et_one);
                    String s = et_one.getText().toString();
                    EditText et_two = (EditText) findCachedView(R.id.et_two);
                    String s1 = et_two.getText().toString();
                    if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s1)) {
                        showToast("请填写数字");
                        return;
                    } else {
                        a = Integer.valueOf(s);
                        b = Integer.valueOf(s1);
                    }
                }
                // Loading is shown before the request, and the response goes to
                // LoginStatusCallback.
                showLoading();
                SimpleUrlRequest.Api request = ApiHelper.getRequest("https://api.backend.example/v1.0/gua/start");
                request.addHeader("authorization", str_token);
                request.param("type", String.valueOf(mode));
                request.param("sex", String.valueOf(sex));
                request.param("name", name);
                Spinner sp_event = (Spinner) findCachedView(R.id.sp_event);
                // The event parameter is the toString of the spinner's selected item, read
                // separately from currentEvent.
                String event = sp_event.getSelectedItem().toString();
                request.param("event", event);
                request.param("a", String.valueOf(a));
                request.param("b", String.valueOf(b));
                request.perform(new LoginStatusCallback(this, this));
                return;
            case R.id.btn_zhongshen:
                Intent intent3 = new Intent(this, LifeActivity.class);
                startActivity(intent3);
                return;
            case R.id.tv_man:
                sex = 0;
                updateSexButtons();
                return;
            case R.id.tv_num:
                // Number mode is allowed for methodType 0 or 2. It reveals the ll_num input row
                // and switches mode to 1.
                if ((currentEvent != null && currentEvent.methodType == 0) ||
                        (currentEvent != null && currentEvent.methodType == 2)) {
                    LinearLayout ll_num = (LinearLayout) findCachedView(R.id.ll_num);
                    ll_num.setVisibility(View.VISIBLE);
                    mode = 1;
                    updateModeButtons();
                    return;
                } else {
                    showToast("此分类不支持此方式起卦");
                    return;
                }
            case R.id.tv_tine:
                // The tv_tine mode is allowed for methodType 0 or 1. It hides the ll_num row and
                // switches mode to 0.
                if ((currentEvent != null && currentEvent.methodType == 0) ||
                        (currentEvent != null && currentEvent.methodType == 1)) {
                    LinearLayout ll_num2 = (LinearLayout) findCachedView(R.id.ll_num);
                    ll_num2.setVisibility(View.GONE);
                    mode = 0;
                    updateModeButtons();
                    return;
                } else {
                    showToast("此分类不支持此方式起卦");
                    return;
                }
            case R.id.tv_woman:
                sex = 1;
                updateSexButtons();
                return;
            default:
                return;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_main;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Refreshing on each resume keeps the button set matched to the current token whenever the
     * screen comes back to the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateLoginViews();
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initEvents() {
        boolean isAgree = ApiHelper.getPrefs().getBoolean("isAgree", false);
        // When the isAgree preference is false, only the agreement dialog is posted, after 300 ms,
        // and the method returns. No permission request, mode setup or click listener runs on this
        // pass.
        if (!isAgree) {
            Ref.ObjectRef dialogRef = new Ref.ObjectRef<>();
            dialogRef.element = new InitXieYiDialog(this);
            new Handler().postDelayed(new XieYiDialogRunnable(this, dialogRef), 300L);
            return;
        }
        Acp acp = Acp.getInstance(this);
        AcpOptions.Builder optionsBuilder = new AcpOptions.Builder();
        String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.INTERNET",
                "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_WIFI_STATE",
                "android.permission.ACCESS_NETWORK_STATE"};
        optionsBuilder.permissions = permissions;
        // The array literal has six entries, so this check passes.
        if (permissions.length == 0) {
            throw new IllegalArgumentException("mPermissions no found...");
        }
        AcpOptions options = new AcpOptions(optionsBuilder);
        AcpListener permissionCallback = new AcpListener() {
            @Override
            public void onGranted() {
                // restore the saved token, load the event list and start the session
                HomeActivity activity = HomeActivity.this;
                ApiClient.token = ApiHelper.getPrefs().getString("token", null);
                activity.showLoading();
                ApiHelper.getRequest("https://api.backend.example/v1.0/gua/eventListV2")
                        .perform(new HomeEventsCallback(activity, activity));
                activity.initSession();
            }

            @Override
            public void onDenied(List<String> list) {
                if (list == null) {
                    Intrinsics.throwNpe("permissions");
                    throw null;
                }
            }
        };
        AcpManager requester = acp.acpManager;
        // The callback and options are assigned under the manager's lock and request starts inside
        // it, so no other caller holding that lock can swap them in between.
        synchronized (requester) {
            requester.callback = permissionCallback;
            requester.options = options;
            requester.request();
        }
        // The screen starts in mode 0, so tv_tine is highlighted and the number row is hidden to
        // match.
        updateModeButtons();
        LinearLayout ll_num = (LinearLayout) findCachedView(R.id.ll_num);
        ll_num.setVisibility(View.GONE);
        ((Button) findCachedView(R.id.tv_tine)).setOnClickListener(this);
        ((Button) findCachedView(R.id.tv_num)).setOnClickListener(this);
        ((Button) findCachedView(R.id.btn_start)).setOnClickListener(this);
        ((Button) findCachedView(R.id.btn_history)).setOnClickListener(this);
        ((Button) findCachedView(R.id.tv_man)).setOnClickListener(this);
        ((Button) findCachedView(R.id.tv_woman)).setOnClickListener(this);
        ((Button) findCachedView(R.id.btn_zhongshen)).setOnClickListener(this);
        ((Button) findCachedView(R.id.btn_share)).setOnClickListener(this);
    }

    /**
     * Lazily created map from boxed view id to View, used only by findCachedView.
     */
    public HashMap viewCache;

    // caches findViewById results by view id
    public View findCachedView(int input) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A stored null (id not found) reads the same as a miss, so findViewById is tried again on
        // each call for that id.
        View view = (View) this.viewCache.get(input);
        if (view == null) {
            view = this.findViewById(input);
            this.viewCache.put(input, view);
        }

        return view;
    }
}
