/*
 * For NewResultActivity, a clicked result item leads to its index being stored and its pay types
 * being fetched. ResultListCallback then opens the pay-type dialog, and NewResultPayCallback reads
 * the stored index when a type is chosen.
 */
package app.callbacks;

import com.galrerel.dayiyoudao.activity.NewResultActivity;
import com.galrerel.dayiyoudao.adapter.NewItemAdapter;
import com.galrerel.dayiyoudao.model.ResultItem;

import res.ids.ApiClient;

/**
 * 点询问答案之后 弹支付界面
 * 缓存当前的itemIndex
 */
public final class NewResultItemClickListener implements NewItemAdapter.NewItemClickListener {
    public final NewResultActivity activity;

    public NewResultItemClickListener(NewResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(ResultItem item) {
        NewResultActivity activity = this.activity;
        long guaId = activity.result.getGua().id;
        // The third item gives "2" when isZhongShen is true; an item not found gives "-1";
        // otherwise "all" is sent.
        final String itemIndex = activity.result.getGua().isZhongShen
                ? activity.result.getItems().indexOf(item) + "" : "all";
        // This must be set before the fetch, because NewResultPayCallback reads it after the
        // dialog returns.
        activity.pendingValue = itemIndex;
        activity.showLoading();
        ApiClient.fetchItemDetail(guaId, itemIndex, new ResultListCallback(activity, activity));
    }
}
