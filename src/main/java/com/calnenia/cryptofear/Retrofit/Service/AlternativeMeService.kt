/*
 * Declares a GET to /fng/ with a limit query parameter; the leading slash resolves against the
 * base URL's host.
 */
package com.calnenia.cryptofear.Retrofit.Service

import com.calnenia.cryptofear.Gson.Models.AlternativeMe.Fng

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface AlternativeMeService {
    /**
     * fng returns Fng Index
     */
    @GET("/fng/")
    fun fng(@Query("limit") limit: Int): Call<Fng>
}
