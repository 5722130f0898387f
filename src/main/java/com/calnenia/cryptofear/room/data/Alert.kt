/*
 * Describes an alert on an index value using one of five comparison modes, each with an explicit
 * dbNum code; enabled defaults to true.
 */
package com.calnenia.cryptofear.room.data

data class Alert(
    val id: Int?,
    val index: Int,
    val mode: Mode,
    val timestamp: Long,
    val enabled: Boolean = true,
) {
    enum class Mode(val dbNum: Int) {
        GREATER(0), LESS(1), EQUALS(2), GREATER_EQUALS(3), LESS_EQUALS(4)
    }
}
