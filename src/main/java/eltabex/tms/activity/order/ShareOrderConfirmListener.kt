/*
 * On confirm, opens the share screen with type 0 and adds the order fields picked in the share
 * dialog as extras. Codes 1 and 2 pick the load company or its region, codes 3 and 4 do the same
 * for unload, and code 5 picks the product name. Cancel does nothing.
 */
package eltabex.tms.activity.order

import android.content.Intent

import eltabex.tms.activity.ShareActivity
import eltabex.tms.callback.DialogOptionCallback

class ShareOrderConfirmListener(val clickListener: ShareOrderClickListener):DialogOptionCallback
{
    override fun onCancel()
    {
    }

    override fun onConfirm()
    {
        val intent = Intent(clickListener.activity.mContext, ShareActivity::class.java)
        intent.putExtra("type",0)
        // typeStr holds the codes of the options chosen in the share dialog
        if (clickListener.activity.sDialog?.getTypeStr()!!.contains("1"))
        {
            intent.putExtra("loadAddress","${clickListener.activity.bean?.loadUserAddress!!.company_name}")
        }
        // Codes 1 and 2 share the loadAddress key, so if both are chosen, the region set here
        // replaces the company name.
        if (clickListener.activity.sDialog?.getTypeStr()!!.contains("2"))
        {
            intent.putExtra("loadAddress","${clickListener.activity.bean?.loadUserAddress!!.province_name}${clickListener.activity.bean?.loadUserAddress!!.city_name}${clickListener.activity.bean?.loadUserAddress!!.area_name}")
        }
        if (clickListener.activity.sDialog?.getTypeStr()!!.contains("3"))
        {
            intent.putExtra("unloadAddress","${clickListener.activity.bean?.unloadUserAddress!!.company_name}")
        }
        // As with load, when both are chosen, code 4 overwrites the company name that code 3 put
        // under unloadAddress.
        if (clickListener.activity.sDialog?.getTypeStr()!!.contains("4"))
        {
            intent.putExtra("unloadAddress","${clickListener.activity.bean?.unloadUserAddress!!.province_name}${clickListener.activity.bean?.unloadUserAddress!!.city_name}${clickListener.activity.bean?.unloadUserAddress!!.area_name}")
        }
        if (clickListener.activity.sDialog?.getTypeStr()!!.contains("5"))
        {
            intent.putExtra("productName",clickListener.activity.bean?.productInfo!!.name)
        }
        // Fields whose codes were not chosen are simply absent from the intent.
        clickListener.activity.startActivity(intent)
    }
}
