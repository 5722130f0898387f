/*
 * The response metadata, whose nullable error stays null when the API sends none.
 */
package com.calnenia.cryptofear.Gson.Models.AlternativeMe

data class Metadata(
    val error: String?,
)
