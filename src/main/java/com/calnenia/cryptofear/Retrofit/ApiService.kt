/*
 * Declares Retrofit suspend calls to the api/v1 index, home, market and search endpoints; any
 * query or header argument left null is dropped from the request by Retrofit.
 */
package com.calnenia.cryptofear.retrofit

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query
import unnamed.HomeResponse
import unnamed.IndexItem
import unnamed.MarketResponse
import unnamed.SearchResponse

interface ApiService {
    /**
     * Returns the raw Response rather than only the body, so a caller sending If-None-Match can
     * check status and headers.
     */
    @GET("api/v1/index")
    suspend fun index(
        @Query("since") since: Long? = null,
        @Query("limit") limit: Int? = null,
        @Header("If-None-Match") ifNoneMatch: String? = null,
    ): Response<List<IndexItem>>

    @GET("api/v1/home")
    suspend fun home(): HomeResponse

    @GET("api/v1/market")
    suspend fun market(
        @Query("page") page: Int? = null,
        @Query("per_page") perPage: Int? = null,
        @Query("ids") ids: String? = null,
    ): MarketResponse

    @GET("api/v1/search")
    suspend fun search(@Query("q") q: String): SearchResponse
}
