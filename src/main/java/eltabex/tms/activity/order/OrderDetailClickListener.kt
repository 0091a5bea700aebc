/*
 * Handles taps on the order detail screen's options button. It builds an option popup whose
 * entries depend on whether the order was forwarded, on whether the viewer sent it, and on its
 * state, then shows the popup at the more icon. Each option reads and writes fields of the owning
 * OrderDetailActivity. Edit and cancel open other screens with extras taken from activity.bean,
 * forward and delete reuse dialogs cached on the activity, and a confirmed delete goes to the
 * activity's presenter. Hiding choices and the listener are set before showAtBottom.
 */
package eltabex.tms.activity.order

import android.content.Intent
import android.text.TextUtils
import android.view.View

import eltabex.tms.R
import eltabex.tms.application.MyApplication
import eltabex.tms.callback.DialogOptionCallback
import eltabex.tms.dialog.ConfirmNoticeDialog
import eltabex.tms.dialog.ForwardOrderDialog
import eltabex.tms.dialog.OrderOptionPopWindow
import eltabex.tms.param.DelOrderParam
import eltabex.tms.util.GsonTools
import eltabex.tms.util.ToastUtil

internal class OrderDetailClickListener(private val activity: OrderDetailActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // The popup is made anew on each click, so options hidden for an earlier state of the
        // order show again once they apply.
        activity.popWindow = OrderOptionPopWindow(activity.mContext)
        // A non-empty forward_id picks the forwarded-order layout first, so the sender and state
        // checks below run only when it is empty.
        if (!TextUtils.isEmpty(activity.forward_id)) {
            activity.popWindow?.isForward()
        } else if (activity.userInfo.user_id != activity.bean?.sendUserInfo?.user_id) {
            activity.popWindow?.isSendOrder()
            // When the viewer is not the order's sender, state 2 hides cancel and hasSend equal to
            // 1 hides delete.
            if (activity.bean?.state == 2)
                activity.popWindow?.goneCancel()
            if (activity.hasSend == 1)
                activity.popWindow?.goneDel()
        } else {
            // The sender keeps delete only while the order state is 0.
            if (activity.bean?.state != 0)
                activity.popWindow?.goneDel()
        }
        activity.popWindow?.setListener(object : OrderOptionPopWindow.PopUpOptionListener {
            override fun onEdit() {
                if (activity.bean != null) {
                    val bean = activity.bean
                    activity.startActivity(Intent(activity.mContext, EditOrderActivity::class.java)
                            .putExtra("order_id", activity.orderId)
                            .putExtra("loadAddress", bean?.loadUserAddress?.company_name)
                            .putExtra("unloadAddress", bean?.unloadUserAddress?.company_name)
                            .putExtra("loadnote", bean?.load_note)
                            .putExtra("unloadnote", bean?.unload_note)
                            .putExtra("carCount", bean?.car_count)
                            .putExtra("sendCarCount", bean?.all_count)
                            .putExtra("state", bean?.state))
                }
            }

            //转发订单
            override fun onForward() {
                // The forward dialog is built once and kept on the activity, so its listener is
                // attached only on first use and later taps reopen the same dialog.
                if (activity.mDialog == null) {
                    activity.mDialog = ForwardOrderDialog(activity.mContext)
                    activity.mDialog?.setListener(object : DialogOptionCallback {
                        override fun onConfirm() {
                            // Type 5 goes to ChoosePartnerActivity with the type and content
                            // strings read from the dialog when confirm is pressed.
                            activity.startActivity(Intent(activity.mContext, ChoosePartnerActivity::class.java)
                                    .putExtra("type", 5)
                                    .putExtra("forwardtype", activity.mDialog?.getTypeStr())
                                    .putExtra("ftypeStr", activity.mDialog?.getContentStr())
                                    .putExtra("order_id", activity.orderId)
                                    .putExtra("send_id", activity.send_id))
                        }

                        override fun onCancel() {

                        }
                    })
                }
                activity.mDialog?.show()
            }


            //取消派单
            override fun onCancel() {
                // The `?: 0` makes a null list count as size 0, so an order without dispatches
                // shows a toast instead of opening the cancel screen.
                if (activity.bean != null && activity.bean?.orderSendList != null && activity.bean?.orderSendList?.size ?: 0 > 0) {
                    activity.startActivity(Intent(activity.mContext, CancelOrderSendActivity::class.java)
                            .putExtra("order_id", activity.orderId)
                            .putExtra("datas", GsonTools.createGsonString(activity.bean?.orderSendList)))
                } else
                    ToastUtil.show("您还没有派单")
            }

            //删除订单
            override fun onDel() {
                if (activity.delDialog == null) {
                    // The message is picked only when the dialog is first created, using the
                    // sender check as it stands at that moment.
                    activity.delDialog = ConfirmNoticeDialog(activity.mContext)
                    if (activity.userInfo.user_id != activity.bean?.sendUserInfo?.user_id)
                        activity.delDialog?.setMsg("该操作不可撤回\n是否删除订单？")
                    else
                        activity.delDialog?.setMsg("删除订单，本订单及相关派单将会全部删除。\n是否删除订单？")
                    activity.delDialog?.setDarkColor()
                }
                // Unlike the forward dialog, the listener is replaced on every tap, so confirm
                // reads the bean as it is when the dialog is shown.
                activity.delDialog?.setListener(object : DialogOptionCallback {
                    override fun onConfirm() {
                        // The forward_id is sent only when the order's isForward is 1; otherwise
                        // an empty string is passed.
                        activity.mPresenter.delOrder(DelOrderParam(MyApplication.mUserInfo.userinfo.user_id, activity.orderId, activity.bean?.send_id.toString()
                                , if (activity.bean?.isForward == 1) activity.forward_id else ""))
                    }

                    override fun onCancel() {

                    }
                })
                activity.delDialog?.show()
            }
        })
        // This runs after the role checks, so a missing or empty dispatch list hides cancel for
        // every viewer.
        if (activity.bean?.orderSendList == null || activity.bean?.orderSendList?.size == 0)
            activity.popWindow?.goneCancel()
        activity.popWindow?.showAtBottom(activity.findViewById<View>(R.id.iv_more))
    }
}
