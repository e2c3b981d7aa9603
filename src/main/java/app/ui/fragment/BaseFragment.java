/*
 * Base fragment that inflates the layout from getLayoutId and binds ButterKnife views, then calls
 * initView and initData in that order inside onCreateView. onAttach stores the context that
 * initData and showToast use, so both need the fragment to be attached. onDestroyView unbinds the
 * views and dismisses and drops any loadingDialog a subclass set. showToast reuses one static
 * Toast that all fragments share.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.ui.dialog.LoadingDialog;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Fragment 基类：布局填充、ButterKnife 绑定、加载框释放和单例吐司
 */
public abstract class BaseFragment extends Fragment {

    // 上下文
    public Context context;
    // 加载框
    public LoadingDialog loadingDialog;
    // butterknife
    public Unbinder unbinder;
    // 单例吐司
    public static Toast toast;

    // 获取当前fragment所对应的 布局文件
    public abstract int getLayoutId();
    // 初始化一些View的相关操作
    public abstract void initView(View view);

    public BaseFragment() {
        getClass().getSimpleName();
    }

    // 当fragment被依赖到activity的时候 被回调  可以初始化上文对象  方便后续使用
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    // 创建视图时调用此方法  大多数初始化布局操作在此完成
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 布局填充
        final View view = inflater.inflate(getLayoutId(), container, false);
        // 控件注解
        this.unbinder = ButterKnife.bind(this, view);
        // 初始化本地布局View相关内容
        initView(view);
        // 初始化数据
        initData(context);
        return view;
    }

    // 初始化数据通用接口(让各个继承的fg分别去实现)
    public abstract void initData(Context context);

    // 当fragment的视图销毁时调用此方法
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbind
        this.unbinder.unbind();
        // Cleared after unbinding; onCreateView binds again when the view is recreated.
        this.unbinder = null;
        // 释放加载框
        if (loadingDialog != null) {
            // 判断是否显示
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // 置空
            loadingDialog = null;
        }
    }

    // 自定义吐司(只有一个 可重复利用)
    @SuppressLint("ShowToast")
    public void showToast(String msg) {
        // The first call creates the shared toast from the application context, so the static
        // field never holds an activity; later calls only change its text. If any step throws, the
        // exception is printed and a new toast is posted instead.
        try {
            if (toast == null) {
                toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
            } else {
                toast.setText(msg);
            }
            toast.show();
        } catch (Exception e) {
            // 解决在子线程中调用Toast的异常情况处理
            e.printStackTrace();
            // Off the main thread, the toast is shown on the main thread and the caller goes on.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show());
        }
    }
}
