/*
 * Shows a GuaResult from the intent's "data" extra as a list with a header and footer, plus a
 * bottom bar that offers paying for everything at once. initViews reads the result. initEvents
 * wires the pay text, builds the adapter and list, and then calls bindHeadView, which fills the
 * header, hands the items to the adapter and shows or hides the price bar. Tapping the pay text
 * calls createPayOrder, which posts an order for this gua and passes the reply to a WxPayCallback.
 * When onWxPay reports a finished payment, a paid gua has its detail requested with a
 * ResultDetailCallback.
 */
package com.galrerel.dayiyoudao.activity

import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrerel.dayiyoudao.R as AppR
import com.galrerel.dayiyoudao.net.R
import com.galrerel.dayiyoudao.adapter.NewItemAdapter
import com.galrerel.dayiyoudao.model.BaseResponse
import com.galrerel.dayiyoudao.model.GuaResult
import com.galrerel.dayiyoudao.view.NewGuaResultView
import com.galrerel.dayiyoudao.view.NewGuaWuXingValueView
import app.ui.dialog.PayTypeDialog
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import app.net.ErrorHandlingCallback
import app.callbacks.NewResultItemClickListener
import app.callbacks.ResultDetailCallback
import app.callbacks.WxPayCallback
import res.ids.ApiClient
import app.util.ApiHelper
import com.yanzhenjie.kalle.simple.SimpleResponse

class NewResultActivity : BaseActivity(), View.OnClickListener {
    var adapter: NewItemAdapter? = null
    /**
     * Assigned in initViews. createPayOrder and onWxPay both read its gua id, so neither may run
     * before initViews.
     */
    lateinit var result: GuaResult
    lateinit var headView: View
    @JvmField var pendingValue = ""
    @JvmField val payTypeDialog: Lazy<PayTypeDialog> = lazy { PayTypeDialog(this) }

    override fun getLayoutId() = R.layout.activity_new_result

    override fun initViews() {
        result = intent.getSerializableExtra("data") as GuaResult
    }

    override fun onWxPay(finished: Boolean) {
        if (finished) {
            ApiClient.checkPaid(result.gua.id, ApiClient.token, object :
                ErrorHandlingCallback<BaseResponse<Boolean>>(this) {
                override fun onResponse(response: SimpleResponse<BaseResponse<Boolean>, String>) {
                    hideLoading()
                    // isSucceed(): request succeeded, succeed(): the succeeded body
                    if (response.isSucceed()) {
                        if (response.succeed().data) {
                            // Reached only when the request succeeds and data is true; false data
                            // ends the check silently.
                            ApiClient.fetchResultDetail(result.gua.id, ResultDetailCallback(this@NewResultActivity, this@NewResultActivity))
                        }
                    } else {
                        showToast("获取失败")
                    }
                }
            })
        }
    }

    /**
     * Depends on the adapter that initEvents creates, and also looks up bottom-bar views in the
     * activity's own layout as well as in the header.
     */
    fun bindHeadView(headView: View, result: GuaResult) {
        this.result = result
        val gua = result.gua
        headView.findViewById<NewGuaResultView>(AppR.id.gua_result).setGua(gua)
        headView.findViewById<NewGuaWuXingValueView>(AppR.id.gua_wuxing).setGua(gua)
        headView.findViewById<TextView>(AppR.id.tv_ganzhi).text = gua.timeGanZhi
        headView.findViewById<TextView>(AppR.id.tv_gongli).text = gua.timeGongLi
        headView.findViewById<TextView>(AppR.id.tv_name).text = gua.name
        headView.findViewById<TextView>(AppR.id.tv_age).text = "${gua.age}"
        headView.findViewById<TextView>(AppR.id.tv_sex).text = if (gua.sex == 0) "男" else "女"
        headView.findViewById<TextView>(AppR.id.tv_mingzhu).text =
            gua.mingGuaName
        headView.findViewById<TextView>(AppR.id.tv_dayun).text =
            gua.daYunName
        headView.findViewById<TextView>(AppR.id.tv_liunian).text = gua.liuNianName
        headView.findViewById<TextView>(AppR.id.tv_caifu).text = gua.caiFuValue
        // Drops the last two characters, strips 公历 and turns the year and month marks into dashes.
        // For example, "公历2000年1月2日12" becomes "2000-1-2". A value shorter than two characters
        // makes substring throw.
        headView.findViewById<TextView>(AppR.id.tv_birth).text = gua.timeGongLi.substring(0, gua.timeGongLi.length - 2)
            .replace("公历", "").replace("年", "-").replace("月", "-")
            .replace("日", "")
        headView.findViewById<TextView>(AppR.id.tv_wuxingxi).text = gua.wuxingLove
        headView.findViewById<TextView>(AppR.id.tv_wuxingji).text = gua.wuxingHate
        adapter!!.items = result.items
        adapter!!.notifyDataSetChanged()
        // A null allPrice removes the bar from the layout. Otherwise the bar is shown with
        // payBtnStr as the pay label and the original price struck through beneath it.
        if (result.allPrice == null) {
            findViewById<LinearLayout>(AppR.id.ll_bottom).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(AppR.id.ll_bottom).visibility = View.VISIBLE
            findViewById<TextView>(AppR.id.tv_all_pay).text = result.allPrice.payBtnStr
            findViewById<TextView>(AppR.id.tv_ori_price).apply {
                // Assigning flags replaces all of the paint's existing flags with only the
                // strike-through flag.
                paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //中划线
                // bottom_price_text is formatted with originalPrice as its argument.
                text = getString(R.string.bottom_price_text, result.allPrice.originalPrice)
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_back -> finish()
            R.id.btn_history -> startActivity(Intent(this, HistoryActivity::class.java))
        }
    }

    override fun initEvents() {
        // tv_all_pay belongs to the activity layout rather than the header, so it can be wired
        // before the list exists. It always orders the item "all" with pay type 0.
        findViewById<TextView>(AppR.id.tv_all_pay).setOnClickListener {
            createPayOrder(this, "all", 0)
        }
        headView = View.inflate(this, R.layout.layout_new_result_header, null)
        val footerView = View.inflate(this, R.layout.layout_new_result_footer, null)
        footerView.findViewById<Button>(AppR.id.btn_back).setOnClickListener(this)
        footerView.findViewById<Button>(AppR.id.btn_history).setOnClickListener(this)
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val rcvMain = findViewById<SwipeRecyclerView>(AppR.id.rcv_main)
        rcvMain.setLayoutManager(layoutManager)
        adapter = NewItemAdapter(this, result.items)
        rcvMain.setHasFixedSize(false)
        rcvMain.setAdapter(adapter)
        // header row, then footer row
        rcvMain.addHeaderView(headView)
        rcvMain.addFooterView(footerView)
        adapter!!.listener = NewResultItemClickListener(this)
        // Must follow setAdapter and the creation of adapter, because bindHeadView writes the
        // items through adapter!!.
        bindHeadView(headView, result)
    }

    companion object {
        @JvmStatic
        fun createPayOrder(activity: NewResultActivity, itemIndex: String, payType: Int) {
            activity.showLoading()
            ApiHelper.postRequest("https://www.api-host.example/v1.0/gua/pay/createPay")
                .apply {
                    // the token header, then the form params
                    addHeader("authorization", ApiClient.token)
                    param("itemIndex", itemIndex)
                    // Reads activity.result, so it throws if the activity has not yet run
                    // initViews.
                    param("guaId", activity.result.gua.id.toString())
                    param("channl", 0)
                    param("payType", payType)
                }
                .perform(WxPayCallback(activity, itemIndex, activity))
        }
    }
}
