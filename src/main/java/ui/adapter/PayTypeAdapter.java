/*
 * Shows a fixed list of PayType entries, one item_pay_type row each, with the list and inflater
 * supplied through the constructor. Each bound row shows the name, the amount followed by a
 * currency suffix, and a hint line that is hidden whenever the entry's hint is empty.
 */
package ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrerel.dayiyoudao.model.PayType;
import com.galrerel.dayiyoudao.net.R;

import java.util.Collections;

import java.util.List;

public final class PayTypeAdapter extends RecyclerView.Adapter {
    public LayoutInflater inflater;
    public Context context;

    public final static class PayTypeViewHolder extends RecyclerView.ViewHolder {
        public PayTypeViewHolder(View view, Context context) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            amountText = (TextView) view.findViewById(R.id.tv_amount);
            hintText = (TextView) view.findViewById(R.id.tv_hint);
        }

        public TextView nameText, amountText, hintText;
    }

    /**
     * The constructor replaces this default, so the count and the rows come from the list passed
     * in.
     */
    public List<PayType> payTypes = Collections.emptyList();

    @Override
    public int getItemCount() {
        return payTypes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PayTypeViewHolder holder1 = (PayTypeViewHolder) holder;
        TextView name, mount, hint;
        name = holder1.nameText;
        name.setText(payTypes.get(position).getName());

        mount = holder1.amountText;
        // An amount of 30 is shown as "30元".
        mount.setText(payTypes.get(position).getAmount() + "元");
        // TextUtils.isEmpty treats null and "" alike. Both branches set visibility because
        // recycled holders keep whatever state the previous row left behind. GONE also removes the
        // hint's space from the layout.
        if (TextUtils.isEmpty(payTypes.get(position).getHint())) {
            hint = holder1.hintText;
            hint.setVisibility(View.GONE);
        } else {
            hint = holder1.hintText;
            hint.setVisibility(View.VISIBLE);
            hint = holder1.hintText;
            hint.setText(payTypes.get(position).getHint());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view;
        Context context;
        LayoutInflater layoutInflater = inflater;
        // Passing false inflates the row with the parent's layout params without attaching it,
        // leaving attachment to RecyclerView.
        view = layoutInflater.inflate(R.layout.item_pay_type, parent, false);
        context = this.context;
        return new PayTypeViewHolder(view, context);
    }

    /**
     * The given list replaces the default empty list and must not be null.
     */
    public PayTypeAdapter(Context context, List<PayType> payTypes) {
        this.context = context;
        this.payTypes = payTypes;
        LayoutInflater from = LayoutInflater.from(context);
        this.inflater = from;
    }
}
