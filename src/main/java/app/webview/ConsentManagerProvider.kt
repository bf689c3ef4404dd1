/*
 * Returns the shared ConsentManager in ConsentManager.instance when one is set. Otherwise, under a
 * lock on this provider, it builds the preferences and API repositories, a store holder over the
 * same preferences, a Google consent parser and a Moshi provider, and passes them with the given
 * scope to a new manager.
 */
package app.webview

import android.app.Application
import app.consent.ApiRepository
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import cookies.MoshiProvider
import cookies.ParseGoogleConsentUseCase
import cookies.PrefsStoreHolder
import kotlinx.coroutines.CoroutineScope
import prefs.PrefsRepository

internal class ConsentManagerProvider(
  private val application: Application,
  private val scope: CoroutineScope
) {
  fun getConsentManager(): ConsentManager {
    return ConsentManager.instance ?: synchronized(this) {
      val prefsStore = PrefsRepository(application)
      val apiClient = ApiRepository.createRepository(application)

      val consentStoreHolder = PrefsStoreHolder(prefsStore)

      val parseGoogleConsent = ParseGoogleConsentUseCase()

      val moshi: Moshi = Moshi.Builder()
        .addLast(KotlinJsonAdapterFactory())
        .build()
      val moshiProvider = MoshiProvider(moshi)

      ConsentManager(
        prefsStore,
        apiClient,
        consentStoreHolder,
        parseGoogleConsent,
        moshiProvider,
        scope
      ).also {
        // Caching the manager here lets later calls return it without taking the lock.
        ConsentManager.instance = it
      }
    }
  }
}
