/*
 * Delivers OrderBean results for order detail and forward detail, plus four no-data callbacks for
 * delete, cancel, mail export and forwarding.
 */
package eltabex.tms.modeview

import eltabex.tms.bean.OrderBean

interface OrderInfoView : BaseView {
    fun orderDetail(result: OrderBean)
    fun forwardDetail(result: OrderBean)
    fun delOrder()
    fun cancelOrder()
    fun exportMail()
    fun forwardOrder()
}
