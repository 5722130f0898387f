package com.calnenia.cryptofear.Repository

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.calnenia.cryptofear.Gson.Models.AlternativeMe.Fng
import com.calnenia.cryptofear.Retrofit.Service.AlternativeMeService

import java.lang.reflect.Type
import java.util.Date

import org.threeten.bp.LocalDateTime

import retrofit2.Retrofit
import retrofit2.awaitResponse
import retrofit2.converter.gson.GsonConverterFactory

object AlternativeMeRepository : ViewModel() {
    // The API sends timestamps in seconds; Date expects milliseconds
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(
            Date::class.java,
            object : JsonDeserializer<Date> {
                // Takes a numeric JSON primitive, e.g. 1700000000 seconds becomes 1700000000000
                // milliseconds.
                override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Date =
                    Date(json.asJsonPrimitive.asLong * 1000L)
            }
        )
        .create()

    /**
     * The system property alternativeme.url points it at another server, such as stubs/'s.
     * Retrofit requires the base URL to end with '/'; the service's absolute path /fng/ resolves
     * against its host.
     */
    private var retrofit = Retrofit.Builder()
        .baseUrl(System.getProperty("alternativeme.url") ?: "https://api.alternative.me/")
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()

    private val alternativeMeService = retrofit.create(AlternativeMeService::class.java)

    /**
     * Each value pairs the local fetch time with the parsed body.
     */
    val fng: MutableLiveData<Pair<LocalDateTime, Fng>> = MutableLiveData<Pair<LocalDateTime, Fng>>()

    suspend fun update() {
        // Requests 30 entries; awaitResponse suspends rather than blocking, and throws on network
        // failure.
        val response = alternativeMeService.fng(30).awaitResponse()
        val currentDate = LocalDateTime.now()

        // body() is null for non-2xx responses, so this throws then; postValue works off the main
        // thread.
        fng.postValue(Pair(currentDate, response.body()!!))
    }
}
