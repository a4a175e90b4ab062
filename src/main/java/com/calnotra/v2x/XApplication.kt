/*
 * Android application class that stores itself and its application context at creation, and builds
 * Retrofit clients with lenient Gson parsing and RxJava2 call adapters.
 */
package com.calnotra.v2x

import android.content.Context
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.google.gson.GsonBuilder
import kotlin.properties.Delegates
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class XApplication : MultiDexApplication() {

    var context: Context? = null

    companion object {
        /**
         * Reading this before onCreate assigns it throws IllegalStateException.
         */
        var instance: XApplication by Delegates.notNull()

        /**
         * This getter runs on every access, so each read builds a new Retrofit.
         */
        val apiRetrofit: Retrofit
            get() {
                val builder = Retrofit.Builder()
                builder.addConverterFactory(
                    GsonConverterFactory.create(GsonBuilder().setLenient().create())
                )
                builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                // The system property "v2x.api" overrides the built-in base URL when set.
                builder.baseUrl(System.getProperty("v2x.api", "http://203.0.113.10:808/"))
                return builder.build()
            }
    }

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        instance = this
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }
}
