/*
 * Declares the POST endpoint for the node list and wraps creation of its service in an Observable,
 * so the service is built only on subscription.
 */
package com.calnotra.v2x.extension

import com.calnotra.v2x.XApplication
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiService {
    @POST("api/getNodes")
    fun getNodes(@Body req: String): Observable<String>
}

fun buildRetrofit(secure: Boolean): Observable<ApiService> =
    Observable.fromCallable { XApplication.apiRetrofit.create(ApiService::class.java) }
