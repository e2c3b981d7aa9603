/*
 * When a result item is clicked, this works out which item to pay for, saves that choice on
 * MainActivity and requests the pay options for it.
 */
package app.callbacks;

import com.galrerel.dayiyoudao.activity.MainActivity;
import com.galrerel.dayiyoudao.adapter.MainAdapter;
import com.galrerel.dayiyoudao.model.ResultItem;

import res.ids.ApiClient;

/**
 * 点询问答案之后 弹支付界面
 * 缓存当前的itemIndex
 */
public final class MainItemClickListener implements MainAdapter.MainItemClickListener {
    public final MainActivity activity;

    public MainItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(ResultItem item) {
        MainActivity activity = this.activity;
        long guaId = activity.result.getGua().id;
        // The index is the item's list position as text when isZhongShen is true, so the third
        // item gives "2" and an item not in the list gives "-1"; otherwise "all" is sent.
        final String itemIndex = activity.result.getGua().isZhongShen
                ? activity.result.getItems().indexOf(item) + "" : "all";
        // Stored on the activity so that MainPayCallback sends this same index once a pay type is
        // picked.
        activity.pendingValue = itemIndex;
        activity.showLoading();
        ApiClient.fetchItemDetail(guaId, itemIndex, new MainResultListCallback(activity,
                activity));
    }
}
