/*
 * Describes one payment option: its amount, hint, availability, name and type.
 */
package com.galrerel.dayiyoudao.model

data class PayType(
    val amount: Double,
    val hint: String,
    val isAvailable: Boolean,
    val name: String,
    val type: Int
)
