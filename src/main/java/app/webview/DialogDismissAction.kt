package app.webview

/**
 * Makes the dialog cancelable and closes the popup.
 */
internal class DialogDismissAction(private val dialogHost: ConsentPopup) : () -> Unit {
    override fun invoke() {
        // A null dialog skips only this step, and close still runs.
        dialogHost.dialog?.setCancelable(true)
        dialogHost.close()
    }
}
