/*
 * One index reading from the response; SerializedName maps the snake_case keys, and a missing
 * timeUntilUpdate stays null.
 */
package com.calnenia.cryptofear.Gson.Models.AlternativeMe

import com.google.gson.annotations.SerializedName

import java.util.Date

data class Data(
    val value: Byte,
    @SerializedName("value_classification")
    val valueClassification: String,
    val timestamp: Date,
    @SerializedName("time_until_update")
    val timeUntilUpdate: Long? = null,
)
