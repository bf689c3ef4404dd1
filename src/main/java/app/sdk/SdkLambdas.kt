package app.sdk

/**
 * Run by LifecycleAppObserver when the app comes to the foreground.
 */
typealias ShowConsentLambda = () -> Unit

/**
 * Run by LifecycleAppObserver when the app goes to the background.
 */
typealias ClearListenerLambda = () -> Unit
