/*
 * A dialog callback whose confirm and cancel handlers both do nothing.
 */
package eltabex.tms.activity.order

import eltabex.tms.callback.DialogOptionCallback

internal class ReadNoteCallback : DialogOptionCallback {
    override fun onConfirm() {

    }

    override fun onCancel() {

    }
}
