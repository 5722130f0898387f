/*
 * Pairs an index value and its text description with a timestamp in milliseconds.
 */
package com.calnenia.cryptofear.room.data

data class FearGreedIndex(
    val timestampMillis: Long,
    val index: Int,
    val description: String,
)
