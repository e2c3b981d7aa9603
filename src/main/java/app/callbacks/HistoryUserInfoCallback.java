package app.callbacks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.net.ErrorHandlingCallback;

import com.galrerel.dayiyoudao.R$id;
import com.galrerel.dayiyoudao.activity.HistoryActivity;
import com.galrerel.dayiyoudao.model.BaseResponse;
import com.galrerel.dayiyoudao.model.User;
import com.galrerel.dayiyoudao.net.R;

import e.c.a.h_2$a;
import e.k.a.x.l;

import java.util.Objects;

/**
 * Fills the history header from the fetched User and loads its avatar URL into iv_user_header.
 */
public final class HistoryUserInfoCallback extends ErrorHandlingCallback<BaseResponse<User>> {
    public final HistoryActivity activity;

    public HistoryUserInfoCallback(HistoryActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onResponse(l<BaseResponse<User>, String> response) {
        // Loading is hidden on both paths. On failure the views keep their old content and no
        // toast is shown.
        this.activity.hideLoading();
        if (response.a()) {
            activity.user = response.b.data;
            TextView tv_user_name = (TextView) activity.findCachedView(R$id.tv_user_name);
            tv_user_name.setText(activity.user.nickName);
            TextView tv_user_sex = (TextView) activity.findCachedView(R$id.tv_user_sex);
            // Gender 0 shows "男"; any other value, including unexpected ones, shows "女".
            tv_user_sex.setText(activity.user.gender == 0 ? "男" : "女");
            TextView tv_user_vipName = (TextView) activity.findCachedView(R$id.tv_user_vipName);
            tv_user_vipName.setText(activity.user.vipName);
            TextView tv_vip_date = (TextView) activity.findCachedView(R$id.tv_vip_date);
            // The VIP date shows only for VIP users and rl_open_vip only for non-VIP users, so
            // exactly one of them is visible.
            tv_vip_date.setVisibility(activity.user.vip ? View.VISIBLE : View.GONE);
            // Same view as tv_vip_date above. Its text is set even when the view is hidden.
            TextView tv_vip_date2 = (TextView) activity.findCachedView(R$id.tv_vip_date);
            tv_vip_date2.setText(activity.getString(R.string.vip_date_time, new Object[]{activity.user.vipDate}));
            RelativeLayout rl_open_vip = (RelativeLayout) activity.findCachedView(R$id.rl_open_vip);
            rl_open_vip.setVisibility(!activity.user.vip ? View.VISIBLE : View.GONE);

            e.c.a.i_2 requestManager = e.c.a.b_2.b(activity).f.c(activity);
            String headImgUrl = activity.user.headImgUrl;
            Objects.requireNonNull(requestManager);
            Class<Drawable> modelTypeClass = Drawable.class;

            // The request loads headImgUrl with Drawable as the model type class.
            e.c.a.h_2 requestBuilder = new e.c.a.h_2(requestManager.a_4, requestManager, modelTypeClass, requestManager.b).v(headImgUrl);
            e.c.a.m.w.c.k transformation = new e.c.a.m.w.c.k();

            e.c.a.h_2 optionedBuilder = requestBuilder.a((e.c.a.q.f_2) new e.c.a.q.f_2().m(transformation, true));
            ImageView iv_user_header = (ImageView) activity.findCachedView(R$id.iv_user_header);
            Objects.requireNonNull(optionedBuilder);
            e.c.a.s.j_2.a();
            // A missing iv_user_header fails here with "Argument must not be null" before any
            // request starts.
            Objects.requireNonNull(iv_user_header, "Argument must not be null");

            // pick a scale transformation matching the view's scale type
            e.c.a.q.a requestOptions;
            // Scale-type options are derived only when bit 2048 of a_4 is clear, n is true and the
            // view has a scale type. Otherwise optionedBuilder is used as it is.
            if (!e.c.a.q.a.e(optionedBuilder.a_4, 2048) && optionedBuilder.n && iv_user_header.getScaleType() != null) {
                // Cases 2 and 6 apply the same options; unknown ordinals fall back to
                // optionedBuilder.
                switch (h_2$a.$SwitchMap$android$widget$ImageView$ScaleType[iv_user_header.getScaleType().ordinal()]) {
                    case 1:
                        requestOptions = optionedBuilder.clone().f(e.c.a.m.w.c.m.c, new e.c.a.m.w.c.i_2());
                        break;
                    case 2:
                        requestOptions = optionedBuilder.clone().f(e.c.a.m.w.c.m.b, new e.c.a.m.w.c.j_2());
                        requestOptions.y = true;
                        break;
                    case 3:
                    case 4:
                    case 5:
                        requestOptions = optionedBuilder.clone().f(e.c.a.m.w.c.m.a, new e.c.a.m.w.c.r());
                        requestOptions.y = true;
                        break;
                    case 6:
                        requestOptions = optionedBuilder.clone().f(e.c.a.m.w.c.m.b, new e.c.a.m.w.c.j_2());
                        requestOptions.y = true;
                        break;
                    default:
                        requestOptions = optionedBuilder;
                        break;
                }
            } else {
                requestOptions = optionedBuilder;
            }

            e.c.a.d_2 glideContext = optionedBuilder.D;
            Class transcodeClass = optionedBuilder.C;
            Objects.requireNonNull(glideContext.c);
            e.c.a.q.j.e_2 target;
            // A Bitmap transcode class gets a b_2 target and any Drawable subclass gets a d_2
            // target. Any other class throws IllegalArgumentException.
            if (Bitmap.class.equals(transcodeClass)) {
                target = new e.c.a.q.j.b_2(iv_user_header);
            } else {
                if (!Drawable.class.isAssignableFrom(transcodeClass)) {
                    throw new IllegalArgumentException("Unhandled class: " + transcodeClass + ", try .as*(Class).transcode(ResourceTranscoder)");
                }
                target = new e.c.a.q.j.d_2(iv_user_header);
            }
            // requestOptions, not optionedBuilder, carries the scale-type choice into the request.
            optionedBuilder.u(target, null, requestOptions, e.c.a.s.e_2.a);
        }
    }
}
