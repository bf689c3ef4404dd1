package cookies

/**
 * One-liner action invocation helper.
 */
class InvokeAction(private val action: () -> Unit) {
    fun run() {
        // Runs the action on the caller's thread, and exceptions propagate to the caller.
        action()
    }
}
