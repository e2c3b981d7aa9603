/*
 * Fills HistoryActivity's profile area from a User reply. It hides the loading indicator and
 * stores the user on activity.user. It then writes the name, gender, VIP name and VIP date into
 * views fetched through activity.getCachedView, and loads the avatar with Glide. The vip flag
 * shows either the date line or the open-VIP row, so exactly one of the two is visible. A failed
 * reply leaves every view unchanged and shows nothing.
 */
package app.callbacks;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.net.ErrorHandlingCallback;

import com.galrerel.dayiyoudao.activity.HistoryActivity;
import com.galrerel.dayiyoudao.model.BaseResponse;
import com.galrerel.dayiyoudao.model.User;
import com.galrerel.dayiyoudao.net.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.yanzhenjie.kalle.simple.SimpleResponse;

public final class HistoryUserInfoCallback extends ErrorHandlingCallback<BaseResponse<User>> {
    public final HistoryActivity activity;

    public HistoryUserInfoCallback(HistoryActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onResponse(SimpleResponse<BaseResponse<User>, String> response) {
        this.activity.hideLoading();
        if (response.isSucceed()) {
            // The user is stored on the activity before any view is filled, and every read below
            // goes through activity.user; a null data field makes the first of those reads throw.
            activity.user = response.succeed().data;
            TextView tv_user_name = (TextView) activity.getCachedView(R.id.tv_user_name);
            tv_user_name.setText(activity.user.nickName);
            TextView tv_user_sex = (TextView) activity.getCachedView(R.id.tv_user_sex);
            // Only a gender of 0 maps to the first label; every other value, not just 1, gets the
            // second.
            tv_user_sex.setText(activity.user.gender == 0 ? "男" : "女");
            TextView tv_user_vipName = (TextView) activity.getCachedView(R.id.tv_user_vipName);
            tv_user_vipName.setText(activity.user.vipName);
            TextView tv_vip_date = (TextView) activity.getCachedView(R.id.tv_vip_date);
            tv_vip_date.setVisibility(activity.user.vip ? View.VISIBLE : View.GONE);
            // Its text is set even when the view is hidden.
            tv_vip_date.setText(activity.getString(R.string.vip_date_time, activity.user.vipDate));
            RelativeLayout rl_open_vip = (RelativeLayout) activity.getCachedView(R.id.rl_open_vip);
            rl_open_vip.setVisibility(!activity.user.vip ? View.VISIBLE : View.GONE);

            // The avatar is cropped to a circle.
            ImageView iv_user_header = (ImageView) activity.getCachedView(R.id.iv_user_header);
            Glide.with(activity).load(activity.user.headImgUrl)
                    .apply(new RequestOptions().transform(new CircleCrop()))
                    .into(iv_user_header);
        }
    }
}
