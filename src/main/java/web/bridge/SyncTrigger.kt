package web.bridge

/**
 * What caused an in-app event to be sent; type is the value the event carries.
 */
enum class SyncTrigger(val type: String) {
    APP_OPEN("app_open"),
    APP_CLOSE("app_close")
}
