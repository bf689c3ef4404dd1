package app.consent

/**
 * The consent API's entry points. Each call launches its job on the repository scope and returns at
 * once.
 */
interface ApiGateway {
    fun savePopupData(props: String?)

    fun saveGoogleConsent(props: String?, consentId: String)

    fun sendEvents(events: List<String>)

    fun flushEvents()
}
