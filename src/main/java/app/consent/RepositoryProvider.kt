/*
 * Builds the process-wide ApiRepository once, wiring an OkHttp client, event queue and in-app
 * stores, preferences, the IO dispatcher and a Moshi with Kotlin reflection adapters.
 */
package app.consent

import android.app.Application
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import app.eventqueue.EventQueueStore
import app.eventqueue.EventQueueStoreFactory
import app.inapp.ConsentStoreFactory
import app.inapp.InAppEventRepository
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import prefs.PrefsRepository

open class RepositoryProvider {
    fun createRepository(app: Application): ApiRepository {
        val moshi = Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()

        // Checks the shared instance before and again inside the lock, so a set instance is
        // returned as is; a new Moshi is still built on every call.
        return ApiRepository.instance ?: synchronized(this) {
            ApiRepository.instance ?: ApiRepository(
                OkHttpApi(OkHttpClient()),
                EventQueueStore(EventQueueStoreFactory.createStore(app)),
                InAppEventRepository(ConsentStoreFactory.createStore(app), moshi),
                PrefsRepository(app),
                Dispatchers.IO,
                moshi
            )
        }.also { ApiRepository.instance = it }
    }
}
