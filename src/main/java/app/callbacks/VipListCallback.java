/*
 * Fills OpenVipActivity with the VIP plans from the server. For each plan, a row is inflated into
 * ll_vip_list that shows its name, special price and an optional hint. The level-2 plan is also
 * shown on the rl_promotion card, with its original price struck through. Each row and the card
 * are tagged with their Vip and share the activity's vipClickListener, so a click can tell which
 * plan was chosen. On failure, only the loading indicator is hidden.
 */
package app.callbacks;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.galrerel.dayiyoudao.R;
import com.galrerel.dayiyoudao.activity.OpenVipActivity;
import com.galrerel.dayiyoudao.model.BaseResponse;
import com.galrerel.dayiyoudao.model.Vip;

import java.util.List;

import app.net.ErrorHandlingCallback;

/**
 * The data field is parsed as a List of Vip, the type argument below.
 */
public final class VipListCallback extends ErrorHandlingCallback<BaseResponse<List<Vip>>> {
    public final OpenVipActivity activity;

    public VipListCallback(OpenVipActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onResponse(com.yanzhenjie.kalle.simple.SimpleResponse<BaseResponse<List<Vip>>, String> response) {
        this.activity.hideLoading();
        if (response.isSucceed()) {
            OpenVipActivity activity = this.activity;
            List<Vip> list = response.succeed().data;
            // Rows are added in list order and the container is never cleared, so a second
            // successful reply adds a second set of rows.
            for (Vip vip : (List<Vip>) list) {
                // Each level-2 plan overwrites the card, so when there are several, the last one
                // in the list is shown.
                if (vip.getLevel() == 2) {
                    ((CardView) activity.findViewById(R.id.rl_promotion)).setTag(Integer.MAX_VALUE, vip);
                    TextView openVipView = (TextView) activity.findViewById(R.id.tv_open_vip);
                    openVipView.setText(vip.getSpecialPrice() + "元");
                    TextView originalPriceView = (TextView) activity.findViewById(R.id.tv_original_price);
                    originalPriceView.setText(vip.getPrice() + "元");
                    // The strike-through flag is ORed into the existing flags, which keeps every
                    // flag already set.
                    originalPriceView.setPaintFlags(originalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
                View itemView = View.inflate(activity, com.galrerel.dayiyoudao.net.R.layout.item_vip_type, null);
                TextView nameView = (TextView) itemView.findViewById(R.id.tv_name);
                nameView.setText(vip.getName());
                TextView amountView = (TextView) itemView.findViewById(R.id.tv_amount);
                // Prices are shown with the unit appended, so a special price of 9.9 displays as
                // "9.9元".
                amountView.setText(vip.getSpecialPrice() + "元");
                // An empty or null hint hides the hint view entirely, so it takes up no space.
                if (TextUtils.isEmpty(vip.getHint())) {
                    TextView hintView = (TextView) itemView.findViewById(R.id.tv_hint);
                    hintView.setVisibility(View.GONE);
                } else {
                    TextView hintView = (TextView) itemView.findViewById(R.id.tv_hint);
                    hintView.setVisibility(View.VISIBLE);
                    TextView hintTextView = (TextView) itemView.findViewById(R.id.tv_hint);
                    hintTextView.setText(vip.getHint());
                }
                // The row's tag uses the same key as the card's tag, so vipClickListener can get
                // the plan in the same way from either view.
                itemView.setTag(Integer.MAX_VALUE, vip);
                itemView.setOnClickListener(activity.vipClickListener);
                ((LinearLayout) activity.findViewById(R.id.ll_vip_list)).addView(itemView);
            }
        }
    }
}
