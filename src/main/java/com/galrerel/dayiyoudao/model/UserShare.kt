/*
 * Groups share title, content and link with their JsapiSignature.
 */
package com.galrerel.dayiyoudao.model

data class UserShare(
    val jsapiSignature: JsapiSignature,
    val shareContent: String,
    val shareTitle: String,
    val shareUrl: String
)
