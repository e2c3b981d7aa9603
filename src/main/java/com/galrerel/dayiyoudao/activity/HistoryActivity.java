/*
 * Main history screen: a paged, pull-to-refresh list of History records plus a set of entries that
 * open other screens. initViews builds the list and its adapter. initEvents wires every clickable
 * view to onClick and starts the first load at page 0, and onRefresh and onLoadMore then reload or
 * advance through loadHistoryPage. On each resume with a stored token, user info is requested
 * through HistoryUserInfoCallback; onClick forwards the user field to OpenVipActivity when it is
 * set. onClick also shows and hides an image overlay and opens the agreement screen with type 1 or
 * 2.
 */
package com.galrerel.dayiyoudao.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galrerel.dayiyoudao.model.BaseResponse;
import com.galrerel.dayiyoudao.model.History;
import com.galrerel.dayiyoudao.model.User;
import com.galrerel.dayiyoudao.net.R;
import com.yanzhenjie.kalle.simple.SimpleBodyRequest;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;
import com.yanzhenjie.recyclerview.widget.DefaultLoadMoreView;

import ui.adapter.HistoryAdapter;
import res.ids.ApiClient;
import app.callbacks.HistoryResultCallback;
import app.callbacks.HistoryUserInfoCallback;
import app.net.ErrorHandlingCallback;
import app.util.ApiHelper;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

public final class HistoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRecyclerView.LoadMoreListener, View.OnClickListener {

    /**
     * Zero-based page index; reset to 0 by onRefresh and initEvents, incremented by onLoadMore
     * before each further request.
     */
    public int page;
    /**
     * A reply holding exactly this many items is taken to mean another page may follow.
     */
    public final int pageSize = 20;
    public HistoryAdapter historyAdapter;
    /**
     * Forwarded to OpenVipActivity as the "user" extra whenever it is non-null.
     */
    public User user;

    @Override
    public int getLayoutId() {
        return R.layout.activity_history;
    }

    @Override
    public void initViews() {
        LinearLayoutManager picturesLayoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        SwipeRecyclerView rcv_history = (SwipeRecyclerView) getCachedView(R.id.rcv_history);
        Intrinsics.checkExpressionValueIsNotNull(rcv_history, "rcv_history");
        rcv_history.setLayoutManager(picturesLayoutManager);// 布局管理器。
        ((SwipeRefreshLayout) getCachedView(R.id.swipeRefreshLayout)).setOnRefreshListener(this);
        // The list's own size does not depend on its contents, so item changes need no relayout of
        // its parent.
        rcv_history.setHasFixedSize(true);
        historyAdapter = new HistoryAdapter(this);
        // 添加分割线。
        DefaultItemDecoration decoration = new DefaultItemDecoration(getResources().getColor(R.color.black));
        rcv_history.addItemDecoration(decoration);
        SwipeRecyclerView swipeRecyclerView = rcv_history;
        DefaultLoadMoreView loadMoreView = new DefaultLoadMoreView(swipeRecyclerView.getContext());
        // One view serves as both footer and load-more view, so the library can show loading and
        // finished states at the end.
        swipeRecyclerView.addFooterView(loadMoreView);
        swipeRecyclerView.setLoadMoreView(loadMoreView);
        rcv_history.setLoadMoreListener(this);
        // Tapping a row requests that record's details by id through HistoryResultCallback;
        // position indexes adapter.histories directly, so that list must match the displayed rows.
        rcv_history.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(View itemView, final int position) {
                HistoryAdapter adapter = historyAdapter;
                History item;
                if (adapter != null) {
                    List<History> list = adapter.histories;
                    item = list != null ? list.get(position) : null;
                    // Throws when histories is null rather than sending a null item to the detail
                    // request.
                    Intrinsics.checkExpressionValueIsNotNull(item, "item");
                    ApiClient.getHistoryDetail(item.getId(), new HistoryResultCallback(HistoryActivity.this , item,  HistoryActivity.this));
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
        });
        SwipeRecyclerView rcv_history2 = rcv_history;
        Intrinsics.checkExpressionValueIsNotNull(rcv_history2, "rcv_history");
        // historyAdapter was assigned just above, so the null check that follows always passes
        // here.
        rcv_history2.setAdapter(historyAdapter);
        HistoryAdapter adapter = historyAdapter;
        if (adapter != null) {
            adapter.showEmpty();
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }


    /**
     * Posts page and pageSize with the stored token in the authorization header and returns at
     * once; results arrive in onResponse, which hides the loading dialog shown here on success and
     * on failure alike.
     */
    public final Unit loadHistoryPage() {
        this.showLoading();
        String url = "https://www.service.example/v1.0/gua/history/find";
        SimpleBodyRequest.Api request = ApiHelper.postRequest(url);
        request.addHeader("authorization", ApiClient.token);
        request.param("page", page);
        request.param("pageSize", pageSize);
        request.perform(new ErrorHandlingCallback<BaseResponse<List<History>>>(this) {

            @Override
            public void onResponse(SimpleResponse response) {
                Intrinsics.checkParameterIsNotNull(response, "response");
                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) getCachedView(R.id.swipeRefreshLayout);
                // Spinner and dialog are stopped before branching, so neither stays up after
                // either outcome.
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
                HistoryActivity.this.hideLoading();
                if (response.isSucceed()) {
                    BaseResponse baseResponse = (BaseResponse) response.succeed();
                    HistoryAdapter adapter = historyAdapter;
                    if (adapter != null) {
                        adapter.addHistories((List<History>) baseResponse.data);
                        SwipeRecyclerView rcv_history = (SwipeRecyclerView) getCachedView(R.id.rcv_history);
                        // Example: with pageSize 20, a reply of 20 items keeps load-more armed so
                        // scrolling to the end fetches the next page; a reply of 12 marks the list
                        // finished.
                        boolean check = ((List) baseResponse.data).size() == pageSize;
                        rcv_history.loadMoreFinish(false, check);
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                } else {
                    SwipeRecyclerView rcv_history2 = (SwipeRecyclerView) getCachedView(R.id.rcv_history);
                    // Failure is reported to the list as no data and no more pages, which stops
                    // further load-more calls until a refresh.
                    rcv_history2.loadMoreFinish(true, false);
                    HistoryAdapter adapter = historyAdapter;
                    if (adapter == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    // An empty adapter gets its empty state; one already holding earlier pages
                    // keeps them and a no-more-data toast is shown instead.
                    if (adapter.getItemCount() == 0) {
                        adapter = historyAdapter;
                        if (adapter != null) {
                            adapter.showEmpty();
                        } else {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                    } else {
                        HistoryActivity.this.showToast("没有更多了");
                    }
                }
                HistoryAdapter adapter = historyAdapter;
                if (adapter != null) {
                    // Runs after either branch so the list redraws after addHistories or
                    // showEmpty.
                    adapter.notifyDataSetChanged();
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
        });
        return Unit.INSTANCE;
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request, so the first load-more after a refresh asks for page 1.
        ++page;
        loadHistoryPage();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh: showEmpty is called on the adapter and page goes back to 0, then the
        // first page is requested again.
        HistoryAdapter adapter = historyAdapter;
        if (adapter != null) {
            adapter.showEmpty();
            page = 0;
            loadHistoryPage();
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    @Override
    public void onClick(View v) {
        Intrinsics.checkParameterIsNotNull(v, "v");
        // One listener serves every view registered in initEvents and dispatches on the view id;
        // ids not listed here do nothing.
        switch (v.getId()) {
            // Both back controls close the screen.
            case R.id.btn_back:
            case R.id.iv_back:
                finish();
                break;
            // Both VIP entries open OpenVipActivity.
            case R.id.ll_vip_add:
            case R.id.rl_open_vip: {
                Intent intent = new Intent(this, OpenVipActivity.class);
                User user = this.user;
                if (user != null) {
                    intent.putExtra("user", user);
                    HistoryActivity.this.startActivity(intent);
                    break;
                } else {
                    // No user yet (not logged in, or its info still loading): OpenVipActivity loads it.
                    HistoryActivity.this.startActivity(intent);
                    break;
                }
            }
            // Tapping the overlay hides it and drops its bitmap, undoing what ll_link_kefu shows.
            case R.id.iv_show: {
                ImageView iv_show = (ImageView) getCachedView(R.id.iv_show);
                Intrinsics.checkExpressionValueIsNotNull(iv_show, "iv_show");
                iv_show.setVisibility(View.GONE);
                iv_show.setImageBitmap(null);
                break;
            }
            case R.id.ll_join: {
                HistoryActivity.this.startActivity(new Intent(this, ShareActivity.class));
                break;
            }
            case R.id.ll_after_payment: {
                HistoryActivity.this.startActivity(new Intent(this, AfterPaymentActivity.class));
                break;
            }
            // Shows the contact image in the overlay; it stays until the overlay itself is tapped.
            case R.id.ll_link_kefu: {
                ImageView iv_show = (ImageView) getCachedView(R.id.iv_show);
                Intrinsics.checkExpressionValueIsNotNull(iv_show, "iv_show");
                iv_show.setVisibility(View.VISIBLE);
                iv_show.setImageResource(R.drawable.link_us);
                break;
            }
            // Type 2 makes AgreementActivity load the privacy page.
            case R.id.ll_privacy_notice: {
                Intent intent = new Intent(this, AgreementActivity.class);
                intent.putExtra("agreement", 2);
                HistoryActivity.this.startActivity(intent);
                break;
            }
            // Type 1 selects the user agreement, the same page AgreementActivity shows when no
            // extra is given.
            case R.id.ll_user_notice: {
                Intent intent = new Intent(this, AgreementActivity.class);
                intent.putExtra("agreement", 1);
                HistoryActivity.this.startActivity(intent);
                break;
            }
        }
    }

    @Override
    public void onResume() {
        // BaseActivity's resume work runs first: receiver registration and any pending WeChat
        // login or payment result.
        super.onResume();
        // Fetched on every resume, not only the first, so returning from another screen refreshes
        // the user; skipped when no token is stored.
        if (!TextUtils.isEmpty(ApiClient.token)) {
            showLoading();
            String url = "https://www.service.example/v1.0/gua/user/userInfo";
            SimpleBodyRequest.Api request = ApiHelper.postRequest(url);
            request.addHeader("authorization", ApiClient.token);
            request.perform(new HistoryUserInfoCallback(this , this));
        }
    }

    @Override
    public void initEvents() {

        ((ImageView) getCachedView(R.id.iv_back)).setOnClickListener(this);
        ((LinearLayout) getCachedView(R.id.ll_user_notice)).setOnClickListener(this);
        ((LinearLayout) getCachedView(R.id.ll_after_payment)).setOnClickListener(this);
        ((LinearLayout) getCachedView(R.id.ll_privacy_notice)).setOnClickListener(this);
        ((LinearLayout) getCachedView(R.id.ll_link_kefu)).setOnClickListener(this);
        ((LinearLayout) getCachedView(R.id.ll_join)).setOnClickListener(this);
        ((Button) getCachedView(R.id.btn_back)).setOnClickListener(this);
        ((ImageView) getCachedView(R.id.iv_show)).setOnClickListener(this);
        ((LinearLayout) getCachedView(R.id.ll_vip_add)).setOnClickListener(this);
        ((RelativeLayout) getCachedView(R.id.rl_open_vip)).setOnClickListener(this);

        // Repeats the steps of onRefresh so the list fills as soon as the screen opens.
        HistoryAdapter adapter = historyAdapter;
        if (adapter != null) {
            adapter.showEmpty();
            page = 0;
            loadHistoryPage();
        } else {
            Intrinsics.throwNpe();
            throw null;
        }

    }

    /**
     * Views keyed by id, created on first use by getCachedView.
     */
    public HashMap views;

    /**
     * Returns the view for viewId, calling findViewById only on first use; a missing view is
     * stored as null and looked up again on the next call.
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
