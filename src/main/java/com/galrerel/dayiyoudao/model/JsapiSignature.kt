/*
 * Holds the fields of a JS-API signature nested in UserShare.
 */
package com.galrerel.dayiyoudao.model

data class JsapiSignature(
    val appId: String,
    val nonceStr: String,
    val signature: String,
    val timestamp: Int,
    val url: String)
