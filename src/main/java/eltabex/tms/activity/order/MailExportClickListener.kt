/*
 * On click, opens a new mail export dialog and stores it on the activity so the confirm callback
 * can read the mail entered in it.
 */
package eltabex.tms.activity.order

import android.view.View

import eltabex.tms.dialog.MailExportDialog

class MailExportClickListener(val activity:OrderDetailActivity):View.OnClickListener
{
    override fun onClick(view: View)
    {
        activity.mailDialog = MailExportDialog(activity.mContext)
        activity.mailDialog?.setCallback(MailExportConfirmListener(this))
        activity.mailDialog?.show()
    }
}
