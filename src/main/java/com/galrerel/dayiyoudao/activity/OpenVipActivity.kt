/*
 * Drives a VIP purchase screen. initViews takes the user from the "user" intent extra. With no
 * extra, it posts the stored token to the user-info endpoint with a VipUserCallback. initEvents
 * fetches the VIP types with the same token through a VipListCallback. Clicking a Vip-tagged view
 * posts an open-VIP request with its level and the channel, handled by a VipPayCallback.
 */
package com.galrerel.dayiyoudao.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.cardview.widget.CardView
import app.callbacks.VipListCallback
import app.callbacks.VipPayCallback
import app.callbacks.VipUserCallback
import res.ids.ApiClient
import app.util.ApiHelper
import com.galrerel.dayiyoudao.R as AppR
import com.galrerel.dayiyoudao.model.User
import com.galrerel.dayiyoudao.model.Vip
import com.galrerel.dayiyoudao.net.R

class OpenVipActivity : BaseActivity() {

    /**
     * Expects a Vip stored as a view tag under key Int.MAX_VALUE; a view without one makes the
     * cast throw.
     */
    @JvmField val vipClickListener = View.OnClickListener {
        val vip = it.getTag(Int.MAX_VALUE) as Vip
        openVip(vip)
    }

    /**
     * Set only in initViews from the extra or in bindUser; reading it before either throws.
     */
    private lateinit var user: User

    override fun getLayoutId(): Int {
        return R.layout.activity_open_vip
    }

    override fun initViews() {
        val serializableUser = this.intent.getSerializableExtra("user")
        // With no extra and no token there is nothing to fetch, so the screen shows a message and
        // finishes.
        if (null == serializableUser) {
            if (TextUtils.isEmpty(ApiClient.token)) {
                this.showToast("用户信息不存在")
                this.finish()
                return
            }
            this.showLoading()
            val request = ApiHelper.postRequest("https://www.api.example/v1.0/gua/user/userInfo")
            request.addHeader("authorization", ApiClient.token)
            request.perform(VipUserCallback(this, this))
        } else {
            this.user = serializableUser as User
            this.bindUser(this.user)
        }
        findViewById<ImageView>(AppR.id.iv_back).setOnClickListener(NavClickListener(0, this))
        findViewById<Button>(AppR.id.btn_back).setOnClickListener(NavClickListener(1, this))
    }

    fun bindUser(user: User) {
        this.user = user
        // Level 2 hides the promotion card; any other level makes the card open a VIP on click.
        if (user.vipLevel == 2) {
            findViewById<CardView>(AppR.id.rl_promotion).visibility = View.GONE
        } else {
            findViewById<CardView>(AppR.id.rl_promotion).setOnClickListener(this.vipClickListener)
        }
    }

    override fun initEvents() {
        if (!TextUtils.isEmpty(ApiClient.token)) {
            val request = ApiHelper.postRequest("https://www.api.example/v1.0/gua/vip/getVipType")
            request.addHeader("authorization", ApiClient.token)
            request.perform(VipListCallback(this, this))
        }
    }

    private fun openVip(vip: Vip) {
        val request = ApiHelper.postRequest("https://www.api.example/v1.0/gua/vip/openVip")
        request.addHeader("authorization", ApiClient.token)
        request.param("type", vip.level)
        // APP_CHANNEL is fixed at 0 and is sent under the parameter name appChannle as spelled.
        request.param("appChannle", APP_CHANNEL)
        request.perform(VipPayCallback(this, vip, this))
    }

    companion object {
        private const val APP_CHANNEL = 0
    }

    /**
     * Kind 0 finishes the activity, and kind 1 starts HomeActivity without finishing this one;
     * owner must be an OpenVipActivity or the cast throws.
     */
    private class NavClickListener(private val kind: Int, private val owner: Any) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (this.kind) {
                0 -> (owner as OpenVipActivity).finish()
                1 -> {
                    val intent = Intent(owner as OpenVipActivity, HomeActivity::class.java)
                    owner.startActivity(intent)
                }
                else -> throw  NullPointerException()
            }
        }
    }

    override fun onWxPay(flag: Boolean) {

    }
}
