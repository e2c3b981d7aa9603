package com.galrerel.dayiyoudao.model

/**
 * The signed order the server returns for a WeChat payment; BaseActivity.startWxPay copies every
 * field into the SDK's PayReq.
 */
data class WxPayResult(
    val appId: String,
    val partnerId: String,
    val prepayId: String,
    val nonceStr: String,
    val timeStamp: String,
    val packageValue: String,
    val sign: String
)
