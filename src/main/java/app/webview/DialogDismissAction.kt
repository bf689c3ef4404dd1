package app.webview

/**
 * Makes the dialog cancelable and closes the popup.
 */
internal class DialogDismissAction(private val dialogHost: ConsentPopup) : () -> Unit {
    override fun invoke() {
        // A null dialog means the popup is already closed, and close() then does nothing.
        dialogHost.dialog?.setCancelable(true)
        dialogHost.close()
    }
}
