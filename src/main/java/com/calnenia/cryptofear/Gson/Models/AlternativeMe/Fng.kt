/*
 * The top-level response body: a name, the list of readings and the metadata.
 */
package com.calnenia.cryptofear.Gson.Models.AlternativeMe

data class Fng(
    val name: String,
    val data: List<Data>,
    val metadata: Metadata,
)
