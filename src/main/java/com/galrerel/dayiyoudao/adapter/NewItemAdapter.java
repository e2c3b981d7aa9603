/*
 * Binds ResultItem records to item_new_result cards in a RecyclerView, using the same widget ids
 * and the same flow as MainAdapter but rendering entries differently. onCreateViewHolder wraps
 * each card in NewItemViewHolder, whose ButterKnife-bound ViewHolder holds the widgets that
 * onBindViewHolder fills from the item at that position. Items with isPay() true list each text
 * entry as a recoloured InfoRowView. Other items show the pay panel, whose button routes taps
 * through clickListener to the NewItemClickListener in the public listener field.
 */
package com.galrerel.dayiyoudao.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galrerel.dayiyoudao.model.ResultItem;
import com.galrerel.dayiyoudao.net.R;

import app.ui.dialog.InfoRowView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的结果页面Adapter
 */
public class NewItemAdapter extends RecyclerView.Adapter {
    public LayoutInflater inflater;
    /**
     * Overwritten by the constructor with the caller's list, which must not be null since
     * getItemCount calls size() on it.
     */
    public List<ResultItem> items = new ArrayList<>();
    public NewItemClickListener listener;
    public Context context;

    public NewItemAdapter(Context context,List<ResultItem> items){
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NewItemViewHolder viewHolder = (NewItemViewHolder)holder;

        ResultItem resultItem = items.get(position);

        viewHolder.views.tvTitle.setText(resultItem.getTitle());
        // Recycled holders still hold rows from their previous item, so those rows are removed
        // before this item's rows are added.
        viewHolder.views.llBottom.removeAllViews();

        String bottomHint = resultItem.getBottomHint();
        if(TextUtils.isEmpty(bottomHint)){
            viewHolder.views.tvBottomHint.setVisibility(View.GONE);
        }else{
            viewHolder.views.tvBottomHint.setVisibility(View.VISIBLE);
        }

        // Set in both cases, so a hidden hint is also emptied rather than keeping the previous
        // item's text.
        viewHolder.views.tvBottomHint.setText(bottomHint);

        boolean pay = resultItem.isPay();
        // True hides the pay panel and lists the entries; false shows only the pay panel and
        // leaves llBottom empty.
        if(pay){
            viewHolder.views.llPay.setVisibility(View.GONE);

            List<ResultItem.TextItemBean> textItem = resultItem.getTextItem();
            if (textItem != null && textItem.size() > 0) {
                // Unlike MainAdapter, ShenSha lists are not read here: every entry becomes one
                // InfoRowView, with its name and text colours set after creation.
                for (ResultItem.TextItemBean textItemBean : textItem) {
                    InfoRowView contentView = new InfoRowView(context);
                    contentView.setText(textItemBean.getTextContent());
                    contentView.setName(textItemBean.getTextTitle());

                    Resources resources = contentView.getResources();

                    contentView.nameView.setTextColor(resources.getColor(R.color.color_gua_view_top_bg));
                    contentView.textView.setTextColor(resources.getColor(R.color.white));

                    viewHolder.views.llBottom.addView(contentView);
                }
            }

            // A recycled button keeps clickListener attached, so the null tag makes taps on it
            // return early.
            viewHolder.views.btnPay.setTag(null);

        }else{
            viewHolder.views.btnPay.setText(resultItem.getPayBtnStr());
            viewHolder.views.btnPay.setTag(resultItem);
            viewHolder.views.btnPay.setOnClickListener(clickListener);

            viewHolder.views.llPay.setVisibility(View.VISIBLE);
            viewHolder.views.tvPayHint.setText(resultItem.getPayHint());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored and every card uses item_new_result, so the cast in onBindViewHolder
        // always finds a NewItemViewHolder.
        View view = inflater.inflate(R.layout.item_new_result,parent,false);
        return new NewItemViewHolder(view);
    }

    public class NewItemViewHolder extends RecyclerView.ViewHolder{
        public ViewHolder views;
        public NewItemViewHolder(View itemView) {
            super(itemView);
            views = new ViewHolder(itemView);
        }
    }

    public static class ViewHolder{

        @BindView(R.id.tv_title)
        public TextView tvTitle;
        @BindView(R.id.ll_bottom)
        public LinearLayout llBottom;
        @BindView(R.id.tv_pay_hint)
        public TextView tvPayHint;
        @BindView(R.id.btn_pay)
        public Button btnPay;
        @BindView(R.id.ll_pay)
        public LinearLayout llPay;
        @BindView(R.id.tv_bottom_hint)
        public TextView tvBottomHint;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * One listener serves all pay buttons and reads the item from the tag, so nothing happens when
     * the tag is null or no listener is set.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ResultItem resultItem = (ResultItem) v.getTag();
            if(resultItem == null){
                return;
            }

            if(listener != null){
                listener.onItemClick(resultItem);
            }
        }
    };

    public interface NewItemClickListener{
        void onItemClick(ResultItem item);
    }
}
