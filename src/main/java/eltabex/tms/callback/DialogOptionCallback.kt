/*
 * Listener interface a dialog uses to report cancel or confirm back to its caller.
 */
package eltabex.tms.callback

interface DialogOptionCallback {
    fun onCancel()

    fun onConfirm()
}
