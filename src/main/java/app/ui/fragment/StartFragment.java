/*
 * Opening screen of the flow: it inflates fragment_start, and its start button creates a
 * ZSParamFragment. The button stores that fragment in the host LifeActivity's paramFragment and
 * puts it in the fragment_content container in place of this one. No data setup is needed.
 */
package app.ui.fragment;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;

import com.galrerel.dayiyoudao.activity.LifeActivity;
import com.galrerel.dayiyoudao.fragment.ZSParamFragment;
import com.galrerel.dayiyoudao.net.R;

public class StartFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_start;
    }

    /**
     * 初始化View相关操作
     */
    @Override
    public void initView(View v) {
        Button btn_start_zs = v.findViewById(R.id.btn_start_zs);//开始测试
        btn_start_zs.setOnClickListener(view -> {
            // 切换到参数页面
            LifeActivity activity = (LifeActivity) context;
            ZSParamFragment fragment = activity.paramFragment = new ZSParamFragment();
            FragmentManager manager = activity.getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.fragment_content, fragment);
            transaction.commit();
        });
    }

    /**
     * 初始化数据操作
     */
    @Override
    public void initData(Context activity) {

    }


}
