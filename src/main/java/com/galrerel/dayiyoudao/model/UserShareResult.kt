/*
 * Mutable counters for a user's share count, cash-back level and amounts.
 */
package com.galrerel.dayiyoudao.model

data class UserShareResult(
    var shareCount: Int,
    var userCashBackAmount: Double,
    var userCashBackLevel: Int,
    var userCashBackLevelName: String,
    var userGiftAmount: Double
)
