package app.lifecycle

import android.app.Activity
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper

/**
 * Runs reloadAction on the main thread each time the default network becomes available again
 * after it was lost (or was missing at registration). Setting reloadAction to null stops the
 * reloads.
 */
class ReloadListener {

    @Volatile
    var reloadAction: (() -> Unit)? = null

    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * Keeps action as reloadAction. The network callback is registered on the first call only;
     * later calls just replace the action.
     */
    fun register(activity: Activity, action: () -> Unit) {
        reloadAction = action
        if (networkCallback != null) return

        val connectivityManager = activity.getSystemService(ConnectivityManager::class.java)!!
        // The default network callback reports the current network at once; that first report
        // is no reconnection when a network was already up.
        var networkLost = connectivityManager.activeNetwork == null
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onLost(network: Network) {
                networkLost = true
            }

            override fun onAvailable(network: Network) {
                if (networkLost) {
                    networkLost = false
                    // Network callbacks arrive on a background thread; the action touches views.
                    // The main looper, not the activity, so no activity is kept past its life.
                    Handler(Looper.getMainLooper()).post { reloadAction?.invoke() }
                }
            }
        }
        networkCallback = callback
        connectivityManager.registerDefaultNetworkCallback(callback)
    }
}
