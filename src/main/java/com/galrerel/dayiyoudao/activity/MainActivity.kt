/*
 * Shows a GuaResult, taken from the intent's "data" extra, as a scrolling list with an inflated
 * header and footer. initViews reads the result. initEvents then builds the list and adapter and
 * finally calls bindHeadView, which fills the header and hands the result's items to the adapter,
 * so initViews has to run before initEvents. When onWxPay is called with finished true, the server
 * is asked whether the gua is paid, and a paid gua has its detail requested with a
 * HeadViewCallback built from this activity. bindHeadView replaces the shared result each time it
 * runs.
 */
package com.galrerel.dayiyoudao.activity

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrerel.dayiyoudao.R as AppR
import com.galrerel.dayiyoudao.net.R
import com.galrerel.dayiyoudao.adapter.MainAdapter
import com.galrerel.dayiyoudao.model.BaseResponse
import com.galrerel.dayiyoudao.model.GuaResult
import com.galrerel.dayiyoudao.view.GuaResultView
import com.galrerel.dayiyoudao.view.GuaWuXingValueView
import app.ui.dialog.PayTypeDialog
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import app.net.ErrorHandlingCallback
import app.callbacks.HeadViewCallback
import app.callbacks.MainItemClickListener
import res.ids.ApiClient
import com.yanzhenjie.kalle.simple.SimpleResponse

class MainActivity : BaseActivity(), View.OnClickListener {
    /**
     * Null until initEvents creates it; bindHeadView dereferences it with !!, so calling
     * bindHeadView before initEvents throws.
     */
    var adapter: MainAdapter? = null
    /**
     * Reading it before initViews assigns it throws UninitializedPropertyAccessException; every
     * bindHeadView call overwrites it.
     */
    lateinit var result: GuaResult
    lateinit var headView: View
    @JvmField var pendingValue = ""
    /**
     * The dialog is only constructed the first time something reads its value.
     */
    @JvmField val payTypeDialog: Lazy<PayTypeDialog> = lazy { PayTypeDialog(this) }

    override fun getLayoutId() = R.layout.activity_main

    override fun initViews() {
        // A missing extra, or one of another type, makes this cast throw.
        result = intent.getSerializableExtra("data") as GuaResult
    }

    override fun onWxPay(finished: Boolean) {
        if (finished) {
            // Uses whichever result bindHeadView stored last, not necessarily the one from the
            // intent.
            ApiClient.checkPaid(result.gua.id, ApiClient.token, object :
                ErrorHandlingCallback<BaseResponse<Boolean>>(this) {
                override fun onResponse(response: SimpleResponse<BaseResponse<Boolean>, String>) {
                    // Runs for every response, success or failure, before the body is looked at.
                    hideLoading()
                    // isSucceed(): request succeeded, succeed(): the succeeded body
                    if (response.isSucceed()) {
                        // A successful request whose data is false ends here with no toast and no
                        // fetch.
                        if (response.succeed().data) {
                            ApiClient.fetchResultDetail(result.gua.id, HeadViewCallback(this@MainActivity, this@MainActivity))
                        }
                    } else {
                        showToast("获取失败")
                    }
                }
            })
        }
    }

    /**
     * Copies the gua's fields into the header's child views, then refreshes the adapter, which
     * initEvents must already have created.
     */
    fun bindHeadView(headView: View, result: GuaResult) {
        this.result = result
        val gua = result.gua
        headView.findViewById<GuaResultView>(AppR.id.gua_result).setGua(gua)
        headView.findViewById<GuaWuXingValueView>(AppR.id.gua_wuxing).setGua(gua)
        headView.findViewById<TextView>(AppR.id.tv_ganzhi).text = gua.timeGanZhi
        headView.findViewById<TextView>(AppR.id.tv_gongli).text = gua.timeGongLi
        headView.findViewById<TextView>(AppR.id.tv_name).text = gua.name
        headView.findViewById<TextView>(AppR.id.tv_event).text = gua.event
        // sex 0 picks the first label; every other value, not only 1, picks the second.
        headView.findViewById<TextView>(AppR.id.tv_sex).text = if (gua.sex == 0) "男" else "女"
        // Only the block that matches isZhongShen is made visible. The other keeps its layout
        // visibility, and nothing here hides a block that an earlier call made visible.
        if (gua.isZhongShen) {
            headView.findViewById<TextView>(AppR.id.tv_minggua).text = gua.mingGuaName
            headView.findViewById<TextView>(AppR.id.tv_dayun).text = gua.daYunName
            headView.findViewById<TextView>(AppR.id.tv_liunian).text = gua.liuNianName
            headView.findViewById<TextView>(AppR.id.tv_caifu).text = gua.caiFuValue
            headView.findViewById<LinearLayout>(AppR.id.ll_zhongshen).visibility = View.VISIBLE
        } else {
            headView.findViewById<LinearLayout>(AppR.id.ll_wuxing).visibility = View.VISIBLE
            headView.findViewById<LinearLayout>(AppR.id.ll_mingzhu).visibility = View.VISIBLE
            // When tiGuaTop is true, mingzhu shows benGuaTopName and shizhu shows
            // benGuaBottomName; when it is false the two swap. The two strength labels follow
            // tiGuaWang and yongGuaWang independently of that swap.
            headView.findViewById<TextView>(AppR.id.tv_mingzhu).text =
                if (gua.tiGuaTop) gua.benGuaTopName else gua.benGuaBottomName
            headView.findViewById<TextView>(AppR.id.tv_mingzhu_wang).text =
                if (gua.tiGuaWang) "旺" else "衰"
            headView.findViewById<TextView>(AppR.id.tv_shizhu).text =
                if (gua.tiGuaTop) gua.benGuaBottomName else gua.benGuaTopName
            headView.findViewById<TextView>(AppR.id.tv_shizhu_wang).text =
                if (gua.yongGuaWang) "旺" else "衰"
            headView.findViewById<TextView>(AppR.id.tv_wuxingxi).text = gua.wuxingLove
            headView.findViewById<TextView>(AppR.id.tv_wuxingji).text = gua.wuxingHate
        }
        // The whole list is redrawn because no changed range is tracked.
        adapter!!.items = result.items
        adapter!!.notifyDataSetChanged()
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Only the two footer buttons register this listener; any other id matches no branch
            // and is ignored.
            R.id.btn_back -> finish()
            R.id.btn_history -> startActivity(Intent(this, HistoryActivity::class.java))
        }
    }

    override fun initEvents() {
        // Inflated with no parent, so it joins the list only through addHeaderView below.
        headView = View.inflate(this, R.layout.layout_main_header, null)
        val footerView = View.inflate(this, R.layout.layout_main_footer, null)
        footerView.findViewById<Button>(AppR.id.btn_back).setOnClickListener(this)
        footerView.findViewById<Button>(AppR.id.btn_history).setOnClickListener(this)
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val rcvMain = findViewById<SwipeRecyclerView>(AppR.id.rcv_main)
        rcvMain.setLayoutManager(layoutManager)
        adapter = MainAdapter(this, result.items)
        rcvMain.setHasFixedSize(false)
        rcvMain.setAdapter(adapter)
        // header row, then footer row
        rcvMain.addHeaderView(headView)
        rcvMain.addFooterView(footerView)
        adapter!!.listener = MainItemClickListener(this)
        bindHeadView(headView, result)
        // A VIP result takes the bottom bar out of the layout. Any other result keeps the bar's
        // space but hides it, after setting its text to vipHint.
        if (result.isVip) findViewById<LinearLayout>(AppR.id.ll_bottom).visibility = View.GONE
        else {
            findViewById<LinearLayout>(AppR.id.ll_bottom).visibility = View.INVISIBLE
            findViewById<TextView>(AppR.id.tv_all_pay).text = result.vipHint
        }
        findViewById<LinearLayout>(AppR.id.ll_bottom).setOnClickListener {
            startActivity(Intent(this, OpenVipActivity::class.java))
        }
    }
}
