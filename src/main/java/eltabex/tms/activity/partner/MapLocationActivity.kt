/*
 * Shows the map location screen by supplying its layout, with the base presenter and no logic of
 * its own.
 */
package eltabex.tms.activity.partner

import eltabex.tms.R
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.modeview.BaseView
import eltabex.tms.presenter.BasePresenter

/**
 * 地图定位
 */
class MapLocationActivity : BaseActivity<BasePresenter<BaseView>>() {

    override fun initLayout(): Int = R.layout.activity_map_location
}
