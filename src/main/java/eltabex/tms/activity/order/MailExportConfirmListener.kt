/*
 * Cancel dismisses the mail export dialog; confirm sends the dialog's mail and the order's ids to
 * the presenter.
 */
package eltabex.tms.activity.order

import eltabex.tms.callback.DialogOptionCallback

class MailExportConfirmListener(val clickListener:MailExportClickListener):DialogOptionCallback
{
    override fun onCancel()
    {
        clickListener.activity.mailDialog?.dismiss()
    }

    override fun onConfirm()
    {
        // String templates turn a null bean or id into the text "null", while a null dialog or
        // mail throws.
        clickListener.activity.mPresenter.exportMail(clickListener.activity.mailDialog?.mail!!,"${clickListener.activity.bean?.order_id}","${clickListener.activity.bean?.send_id}")
    }
}
