/*
 * Menu screen for car services: one button opens ApplyCarServiceActivity and three open
 * ServiceListActivity, each passing a fixed service type.
 */
package eltabex.tms.activity.mine

import android.content.Intent
import android.support.v7.widget.Toolbar
import android.widget.TextView

import eltabex.tms.R
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.modeview.BaseView
import eltabex.tms.presenter.BasePresenter

class CarServiceActivity:BaseActivity<BasePresenter<BaseView>>() {
    override fun initLayout(): Int {
        return R.layout.activity_car_service
    }

    override fun addListeners() {
        super.addListeners()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener{
            onBackPressed()
        }
        findViewById<TextView>(R.id.tv_add).setOnClickListener {
            startActivity(Intent(mContext,ApplyCarServiceActivity::class.java))
        }
        findViewById<TextView>(R.id.tv_tank).setOnClickListener {
            // The type extras 1, 2 and 3 use the same numbering as the serviceType codes that
            // ApplyCarServiceActivity submits.
            startActivity(Intent(mContext,ServiceListActivity::class.java).putExtra("type",1))
        }
        findViewById<TextView>(R.id.tv_fix).setOnClickListener {
            startActivity(Intent(mContext,ServiceListActivity::class.java).putExtra("type",2))
        }
        findViewById<TextView>(R.id.tv_eat).setOnClickListener {
            startActivity(Intent(mContext,ServiceListActivity::class.java).putExtra("type",3))
        }
    }
}
