/*
 * Binds CarBean rows showing plate, load weight, unload weight and the gain between them, plus a
 * star flag. When both weights are present the row gets the activity background, and the gain is
 * unload minus load, rounded to three places and trimmed by getNumberStr. The type field then
 * blanks the gain and one of the weights.
 */
package eltabex.tms.adapter

import android.text.TextUtils
import eltabex.tms.R
import eltabex.tms.bean.CarBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.math.BigDecimal

class CarSendListAdapter(layoutResId: Int, data: MutableList<CarBean>?) : BaseQuickAdapter<CarBean, BaseViewHolder>(layoutResId, data) {

    var type = 0 //1-不显示卸货重量，2-不显示装货重量

    override fun convert(helper: BaseViewHolder, item: CarBean) {
        helper.apply {
            // isEmpty treats both null and "" as missing, which guards the !! conversions below.
            if (!TextUtils.isEmpty(item.load_weight) && !TextUtils.isEmpty(item.unload_weight)) {
                setBackgroundColor(R.id.container, mContext.resources.getColor(R.color.activity_bg))

                val number = BigDecimal(
                    item.unload_weight!!.toDouble() - item.load_weight!!.toDouble()
                ).setScale(3, BigDecimal.ROUND_HALF_UP).toString()
                setText(R.id.tv_gain, getNumberStr(number))
            } else {
                setText(R.id.tv_gain, "--")
                setBackgroundColor(R.id.container, mContext.resources.getColor(R.color.white))
            }

            setGone(R.id.iv_flag, item.isStar == 1)
                .setText(R.id.tv_car_no, item.car_num)
                .setText(R.id.tv_loading, if (TextUtils.isEmpty(item.load_weight)) "--" else item.load_weight)
                .setText(R.id.tv_unloading, if (TextUtils.isEmpty(item.unload_weight)) "--" else item.unload_weight)

            // These branches run after the values above and overwrite them, so both types show
            // "--" for gain; any other type leaves every value shown.
            when (type) {
                1 -> {
                    setText(R.id.tv_gain, "--")
                    setText(R.id.tv_unloading, "--")
                }

                2 -> {
                    setText(R.id.tv_gain, "--")
                    setText(R.id.tv_loading, "--")
                }
            }
        }
    }

    /**
     * Strips trailing zeros after a decimal point, then a bare trailing point: "2.500" becomes
     * "2.5", "3.000" becomes "3", and "-0.100" becomes "-0.1"; strings without "." such as "120"
     * keep their zeros.
     */
    fun getNumberStr(numS: String): String {
        var numS = numS
        if (numS.contains(".")) {
            while (!numS.endsWith(".") && numS.endsWith("0")) {
                numS = numS.substring(0, numS.length - 1)
            }
        }
        if (numS.endsWith(".")) {
            numS = numS.substring(0, numS.length - 1)
        }
        return numS
    }
}
