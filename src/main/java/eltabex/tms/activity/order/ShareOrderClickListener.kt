/*
 * On click, reuses or creates the activity's share dialog and fills it with the order's load and
 * unload company names, each side's province-city-area address and the product name. It then
 * attaches the confirm callback and shows the dialog.
 */
package eltabex.tms.activity.order

import android.view.View

import eltabex.tms.dialog.ShareOrderDialog

class ShareOrderClickListener(val activity:OrderDetailActivity):View.OnClickListener
{
    override fun onClick(view: View)
    {
        // The dialog is created once and kept on the activity, so later clicks reuse it and only
        // refresh its data and listener.
        if (activity.sDialog == null)
        {
            activity.sDialog = ShareOrderDialog(activity.mContext)
        }
        // Region parts are joined with no separator, so province A, city B and area C give "ABC".
        // A missing address, productInfo or product name throws.
        activity.sDialog?.setChooseData(activity.bean?.loadUserAddress!!.company_name.toString(),activity.bean?.loadUserAddress!!.province_name.toString()+activity.bean?.loadUserAddress!!.city_name.toString()+activity.bean?.loadUserAddress!!.area_name.toString(),activity.bean?.unloadUserAddress!!.company_name.toString(),activity.bean?.unloadUserAddress!!.province_name.toString()+activity.bean?.unloadUserAddress!!.city_name.toString()+activity.bean?.unloadUserAddress!!.area_name.toString(),activity.bean?.productInfo!!.name!!)
        activity.sDialog?.setListener(ShareOrderConfirmListener(this))
        activity.sDialog?.show()
    }
}
