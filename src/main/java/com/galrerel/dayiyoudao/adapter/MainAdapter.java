/*
 * Shows a list of ResultItem records in a RecyclerView, one item_main card each.
 * onCreateViewHolder inflates the card and wraps it in MainViewHolder, whose ButterKnife-bound
 * ViewHolder holds the six widgets; onBindViewHolder then fills them from the item at that
 * position. An item whose isPay() is true gets its text entries laid out in llBottom, either as a
 * table built by getShenShaTable or as InfoRowView rows, while any other item shows the pay panel
 * instead. A tap on the pay button goes through the shared clickListener to the
 * MainItemClickListener in the public listener field, carrying the item stored as the button's
 * tag.
 */
package com.galrerel.dayiyoudao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galrerel.dayiyoudao.model.ResultItem;
import com.galrerel.dayiyoudao.net.R;

import app.ui.dialog.InfoRowView;

import java.util.ArrayList;
import java.util.List;

public class MainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced by the constructor's list, so the adapter reads the caller's list directly; passing
     * null makes getItemCount throw, and later changes show only after the caller notifies the
     * adapter.
     */
    public List<ResultItem> items = new ArrayList<>();
    public LayoutInflater inflater;
    public Context context;
    /**
     * May stay null, in which case clickListener ignores taps.
     */
    public MainItemClickListener listener;

    public MainAdapter(Context context, List<ResultItem> items){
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
        MainViewHolder viewHolder = (MainViewHolder)holder;

        ResultItem resultItem = items.get(position);

        viewHolder.views.tvTitle.setText(resultItem.getTitle());

        // Holders are recycled, so rows added for an earlier item must be removed before new ones
        // are added, or they would pile up.
        viewHolder.views.llBottom.removeAllViews();

        String bottomHint = resultItem.getBottomHint();
        if(TextUtils.isEmpty(bottomHint)){
            viewHolder.views.tvBottomHint.setVisibility(View.GONE);
        }else{
            viewHolder.views.tvBottomHint.setVisibility(View.VISIBLE);
            viewHolder.views.tvBottomHint.setText(bottomHint);
        }

        // When isPay() is true the pay panel is hidden and the text entries are shown; otherwise
        // only the pay panel and its button are shown and llBottom stays empty.
        boolean pay = resultItem.isPay();
        if(pay){
            viewHolder.views.llPay.setVisibility(View.GONE);

            List<ResultItem.TextItemBean> textItem = resultItem.getTextItem();
            if (textItem != null && textItem.size() > 0) {
                for (ResultItem.TextItemBean textItemBean : textItem) {
                    List<ResultItem.ShenSha> shenShas = textItemBean.getShenShas();
                    // An entry with a non-null ShenSha list, even an empty one, becomes one table;
                    // an entry with a null list becomes a single name and text row.
                    if (shenShas != null) {
                        viewHolder.views.llBottom.addView(getShenShaTable(shenShas));
                    }else{
                        InfoRowView contentView = new InfoRowView(context);
                        contentView.setText(textItemBean.getTextContent());
                        contentView.setName(textItemBean.getTextTitle());
                        viewHolder.views.llBottom.addView(contentView);
                    }
                }
            }

            // The click listener set on a recycled button stays attached, so clearing the tag
            // makes clickListener return without calling the listener for this item.
            viewHolder.views.btnPay.setTag(null);
        }else{
            viewHolder.views.btnPay.setTag(resultItem);
            viewHolder.views.btnPay.setText(resultItem.getPayBtnStr());
            viewHolder.views.btnPay.setOnClickListener(clickListener);

            viewHolder.views.llPay.setVisibility(View.VISIBLE);
            viewHolder.views.tvPayHint.setText(resultItem.getPayHint());
        }
    }

    /**
     * Inflates a fresh table on each call and appends one row per ShenSha in list order, so two
     * entries give two rows. The count is turned into text with String.valueOf, so a count of 3
     * shows as "3".
     */
    public View getShenShaTable(List<ResultItem.ShenSha> shenShas){
        View table = View.inflate(context,R.layout.gua_shensha_table,null);
        TableLayout tableRoot = (TableLayout) table.findViewById(R.id.table_root);

        for(ResultItem.ShenSha shenSha : shenShas){
            String title = shenSha.getTextTitle();
            String count = String.valueOf(shenSha.getCount());
            String detail = shenSha.getTextContent();
            tableRoot.addView(getShenShaTableRow(title,count,detail));
        }

        return table;
    }

    /**
     * Fills the tv_title, tv_count and tv_detail cells of a newly inflated row and returns the
     * inflated root, which the caller adds to the table.
     */
    public View getShenShaTableRow(String title,String count,String detail){
        View tableRow = View.inflate(context,R.layout.gua_shensha_table_row,null);
        TableRow tableRowRoot = (TableRow)tableRow.findViewById(R.id.table_row_root);
        TextView tvTitle = (TextView)tableRowRoot.findViewById(R.id.tv_title);
        TextView tvCount = (TextView)tableRowRoot.findViewById(R.id.tv_count);
        TextView tvDetail = (TextView)tableRowRoot.findViewById(R.id.tv_detail);

        tvTitle.setText(title);
        tvCount.setText(count);
        tvDetail.setText(detail);

        return tableRow;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored: every position uses item_main, which is why onBindViewHolder can
        // cast every holder to MainViewHolder.
        View view = inflater.inflate(R.layout.item_main,parent,false);
        return new MainViewHolder(view);
    }

    public class MainViewHolder extends RecyclerView.ViewHolder{
        public ViewHolder views;
        public MainViewHolder(View itemView) {
            super(itemView);
            views = new ViewHolder(itemView);
        }
    }

    /**
     * Its fields are filled by ButterKnife.bind from the ids in the annotations, and binding fails
     * if the card lacks any of them.
     */
    public static class ViewHolder {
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
     * Shared by every pay button; the tag set in onBindViewHolder tells which item was tapped, so
     * a button with no tag, or no registered listener, does nothing.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ResultItem tag = (ResultItem)v.getTag();
            if(tag == null){
                return;
            }

            if(listener != null){
                listener.onItemClick(tag);
            }
        }
    };

    public interface MainItemClickListener{
        void onItemClick(ResultItem item);
    }
}
