/*
 * Shows a paged, pull-to-refresh list of History records from the after-payment history endpoint,
 * and requests a record's details when its row is tapped. BaseActivity.onCreate calls initViews,
 * which builds the list, divider, load-more footer and adapter. It then calls initEvents, which
 * wires the back button and starts the first load through onRefresh. onRefresh resets page to 0
 * and onLoadMore advances it, and both reload through loadAfterPaymentPage. Its callback appends
 * results, stops the refresh spinner and tells the list whether another page may follow.
 */
package com.galrerel.dayiyoudao.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galrerel.dayiyoudao.model.BaseResponse;
import com.galrerel.dayiyoudao.model.History;
import com.galrerel.dayiyoudao.net.R;
import com.yanzhenjie.kalle.simple.SimpleBodyRequest;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;
import com.yanzhenjie.recyclerview.widget.DefaultLoadMoreView;

import ui.adapter.HistoryAdapter;
import res.ids.ApiClient;
import app.callbacks.AfterPaymentCallback;
import app.net.ErrorHandlingCallback;
import app.util.ApiHelper;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

public final class AfterPaymentActivity extends BaseActivity implements SwipeRecyclerView.LoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Zero-based page index sent with each request; onRefresh resets it to 0 and onLoadMore
     * increments it before each further load.
     */
    public int page;
    /**
     * Page size sent to the server; a reply holding exactly this many items is what marks that
     * another page may exist.
     */
    public final int pageSize = 20;
    /**
     * Created in initViews; every reader throws when it is still null, so nothing may use it
     * before initViews has run.
     */
    public HistoryAdapter historyAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_after_payment;
    }

    /**
     * Used by the response callback: returns the adapter, or throws an uninitialized-property
     * exception naming mHistoryAdapter when initViews has not created it yet.
     */
    public static final HistoryAdapter getHistoryAdapter(AfterPaymentActivity activity) {
        HistoryAdapter adapter = activity.historyAdapter;
        if (adapter != null) {
            return adapter;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mHistoryAdapter");
        throw null;
    }

    @Override
    public void initViews() {
        LinearLayoutManager picturesLayoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        SwipeRecyclerView rcv_history = (SwipeRecyclerView) getCachedView(R.id.rcv_history);
        Intrinsics.checkExpressionValueIsNotNull(rcv_history, "rcv_history");
        rcv_history.setLayoutManager(picturesLayoutManager);// 布局管理器。
        ((SwipeRefreshLayout) getCachedView(R.id.swipeRefreshLayout)).setOnRefreshListener(this);
        // Tells RecyclerView that adapter changes do not change the list's own size, so item
        // updates need no relayout of its parent.
        rcv_history.setHasFixedSize(true);
        historyAdapter = new HistoryAdapter(this);
        // 添加分割线。
        DefaultItemDecoration decoration = new DefaultItemDecoration(getResources().getColor(R.color.black));
        rcv_history.addItemDecoration(decoration);
        SwipeRecyclerView swipeRecyclerView = rcv_history;
        // The same view is added as a footer and registered as the load-more view, so the library
        // shows its loading and finished states at the end of the list.
        DefaultLoadMoreView loadMoreView = new DefaultLoadMoreView(swipeRecyclerView.getContext());
        swipeRecyclerView.addFooterView(loadMoreView);
        swipeRecyclerView.setLoadMoreView(loadMoreView);
        rcv_history.setLoadMoreListener(this);
        // Tapping a row requests that record's details by id; position indexes straight into
        // adapter.histories, so that list must stay in step with the rows shown.
        rcv_history.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(View itemView, final int position) {
                HistoryAdapter adapter = historyAdapter;
                History item;
                if (adapter != null) {
                    List<History> list = adapter.histories;
                    item = list != null ? list.get(position) : null;
                    // Throws when histories is null rather than passing a null item on to the
                    // detail request.
                    Intrinsics.checkExpressionValueIsNotNull(item, "item");
                    ApiClient.getHistoryDetail(item.getId(), new AfterPaymentCallback(AfterPaymentActivity.this, item,  AfterPaymentActivity.this));
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mHistoryAdapter");
                    throw null;
                }
            }
        });
        SwipeRecyclerView rcv_history2 = rcv_history;
        Intrinsics.checkExpressionValueIsNotNull(rcv_history2, "rcv_history");
        HistoryAdapter adapter = historyAdapter;
        if (adapter != null) {
            rcv_history2.setAdapter(adapter);
            adapter = historyAdapter;
            if (adapter != null) {
                adapter.showEmpty();
                return;
            }
        }
        Intrinsics.throwUninitializedPropertyAccessException("mHistoryAdapter");
        throw null;
    }


    /**
     * Posts page and pageSize with the stored token as the authorization header and returns at
     * once; the result arrives in the callback. The loading dialog shown here is hidden in
     * onResponse whether the call succeeds or fails. Returns Unit.INSTANCE.
     */
    public final Unit loadAfterPaymentPage() {
        this.showLoading();
        String url = "https://www.service.example/v1.0/gua/history/findAfterPayment";
        SimpleBodyRequest.Api request = ApiHelper.postRequest(url);
        request.addHeader("authorization", ApiClient.token);
        request.param("page", page);
        request.param("pageSize", pageSize);
        request.perform(new ErrorHandlingCallback<BaseResponse<List<History>>>(this) {

            @Override
            @SuppressLint("NotifyDataSetChanged")
            public void onResponse(SimpleResponse response) {
                Intrinsics.checkParameterIsNotNull(response, "response");
                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) getCachedView(R.id.swipeRefreshLayout);
                Intrinsics.checkExpressionValueIsNotNull(swipeRefreshLayout, "swipeRefreshLayout");
                // Spinner and dialog are cleared before branching, so neither stays up whatever
                // the outcome.
                swipeRefreshLayout.setRefreshing(false);
                AfterPaymentActivity.this.hideLoading();
                if (response.isSucceed()) {
                    BaseResponse baseResponse = (BaseResponse) response.succeed();
                    HistoryAdapter adapter = getHistoryAdapter(AfterPaymentActivity.this);
                    adapter.addHistories((List<History>) baseResponse.data);
                    SwipeRecyclerView rcv_history = (SwipeRecyclerView) getCachedView(R.id.rcv_history);
                    // Example: with pageSize 20, a reply of 20 items gives hasMore true, so
                    // reaching the end fires onLoadMore for the next page; a reply of 7 marks the
                    // list finished.
                    boolean check = ((List) baseResponse.data).size() == pageSize;
                    // First argument false says this page had data; the second decides whether
                    // load-more stays armed.
                    rcv_history.loadMoreFinish(false, check);
                } else {
                    SwipeRecyclerView rcv_history2 = (SwipeRecyclerView) getCachedView(R.id.rcv_history);
                    // On failure the list is marked as empty with no more pages; the adapter then
                    // shows its empty state if it holds nothing, or a no-more-data toast appears
                    // if earlier pages are already listed.
                    rcv_history2.loadMoreFinish(true, false);
                    HistoryAdapter adapter = getHistoryAdapter(AfterPaymentActivity.this);
                    if (adapter.getItemCount() == 0) {
                        adapter = getHistoryAdapter(AfterPaymentActivity.this);
                        adapter.showEmpty();
                    } else {
                        AfterPaymentActivity.this.showToast("没有更多了");
                    }
                }
                HistoryAdapter adapter = getHistoryAdapter(AfterPaymentActivity.this);
                // Notified after both branches so the list redraws after addHistories or
                // showEmpty.
                adapter.notifyDataSetChanged();
            }
        });
        return Unit.INSTANCE;
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, so the first load-more after a refresh asks for
        // page 1.
        ++this.page;
        loadAfterPaymentPage();
    }

    @Override
    public void onRefresh() {
        // 刷新。
        HistoryAdapter adapter = this.historyAdapter;
        // Serves pull-to-refresh and also the first load from initEvents: showEmpty is called on
        // the adapter and page returns to 0 before reloading.
        if (adapter != null) {
            adapter.showEmpty();
            this.page = 0;
            this.loadAfterPaymentPage();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mHistoryAdapter");
            throw null;
        }
    }


    @Override
    public void initEvents() {

        ((ImageView) getCachedView(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });
        // First load goes through the refresh path; it needs the adapter from initViews, which
        // BaseActivity.onCreate calls before initEvents.
        onRefresh();
    }

    /**
     * Views keyed by id, created lazily by getCachedView.
     */
    public HashMap views;

    /**
     * Returns the view for viewId, calling findViewById only on the first request; a lookup that
     * found nothing stores null and is tried again on the next call.
     */
    public View getCachedView(int viewId) {
        if (this.views == null) {
            this.views = new HashMap();
        }

        View rv = (View) this.views.get(viewId);
        if (rv == null) {
            rv = this.findViewById(viewId);
            this.views.put(viewId, rv);
        }
        return rv;
    }

}
