/*
 * Shows the signed-in user's profile summary and opens the profile-related screens from it. The
 * layout is inflated once, and each tappable row gets a listener that starts one activity. Every
 * time the fragment resumes, the user data is read again from the application-wide
 * MyApplication.mUserInfo and the name, verification badge, phone and avatar are redrawn, so
 * changes made on other screens appear on return. The onResume and onPause methods record the
 * start and end of the page visit with StatService under the same page name.
 */
package eltabex.tms.activity.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import eltabex.tms.R
import eltabex.tms.activity.ShareActivity
import eltabex.tms.activity.base.BaseFragment
import eltabex.tms.activity.mine.AdviceActivity
import eltabex.tms.activity.mine.CarServiceActivity
import eltabex.tms.activity.mine.MyAddressActivity
import eltabex.tms.activity.mine.MyCarActivity
import eltabex.tms.activity.mine.MyDriverActivity
import eltabex.tms.activity.mine.MyProductActivity
import eltabex.tms.activity.mine.SettingActivity
import eltabex.tms.activity.mine.UserInfoActivity
import eltabex.tms.application.MyApplication
import eltabex.tms.modeview.BaseView
import eltabex.tms.presenter.BasePresenter
import eltabex.tms.result.LoginResult
import eltabex.tms.util.GlideUtils

import com.baidu.mobstat.StatService

/**
 * 个人中心
 */
class MineFragment:BaseFragment<BasePresenter<BaseView>>() {

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is inflated without attaching it (attachToRoot is false), so the container adds
        // the returned view itself.
        return layoutInflater.inflate(R.layout.fragment_mine,container,false)
    }

    /**
     * This is set in initViews but read again in onResume before anything is drawn, so the value
     * shown always comes from the latest resume.
     */
    var userInfo:LoginResult.UserInfoBean?=null
    override fun initViews(view: View?) {
        super.initViews(view)
        userInfo=MyApplication.mUserInfo.userinfo
    }

    override fun addListeners() {
        super.addListeners()
        // Each view!! throws if the root view is not yet created, so these listeners must be set
        // up after createView has returned.
        view!!.findViewById<TextView>(R.id.tv_address).setOnClickListener {
            startActivity(Intent(mContext,MyAddressActivity::class.java))
        }

        view!!.findViewById<TextView>(R.id.tv_advice).setOnClickListener {
            startActivity(Intent(mContext,AdviceActivity::class.java))
        }

        view!!.findViewById<TextView>(R.id.tv_car_service).setOnClickListener {
            startActivity(Intent(mContext,CarServiceActivity::class.java))
        }

        view!!.findViewById<TextView>(R.id.tv_cars).setOnClickListener {
            startActivity(Intent(mContext,MyCarActivity::class.java))
        }

        view!!.findViewById<TextView>(R.id.tv_driver).setOnClickListener {
            startActivity(Intent(mContext,MyDriverActivity::class.java))
        }

        view!!.findViewById<TextView>(R.id.tv_product).setOnClickListener {
            startActivity(Intent(mContext,MyProductActivity::class.java))
        }

        view!!.findViewById<TextView>(R.id.tv_setting).setOnClickListener {
            startActivity(Intent(mContext,SettingActivity::class.java))
        }

        view!!.findViewById<TextView>(R.id.tv_share).setOnClickListener {
            // Only this screen gets an extra, "type" set to 1, for ShareActivity to read.
            startActivity(Intent(mContext,ShareActivity::class.java).putExtra("type",1))
        }

        view!!.findViewById<LinearLayout>(R.id.ll_user_info).setOnClickListener {
            startActivity(Intent(mContext,UserInfoActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // The page name must match the one passed in onPause, or the start and end will not pair
        // up as one visit.
        StatService.onPageStart(mContext,"个人中心界面");
        userInfo=MyApplication.mUserInfo.userinfo
        // When there is no user info, none of the views are touched and they keep their layout
        // defaults or earlier values.
        if(userInfo != null){

            // A null or empty name shows the placeholder prompt in the lighter 666 color. A real
            // name is shown in the darker 333 color.
            if(TextUtils.isEmpty(userInfo?.name)) {
                view!!.findViewById<TextView>(R.id.tv_name).text = "设置昵称"
                view!!.findViewById<TextView>(R.id.tv_name).setTextColor(resources.getColor(R.color.text_color_666))
            }else{
                view!!.findViewById<TextView>(R.id.tv_name).text = userInfo?.name
                view!!.findViewById<TextView>(R.id.tv_name).setTextColor(resources.getColor(R.color.text_color_333))
            }

            view!!.findViewById<TextView>(R.id.tv_validate_state).visibility=View.VISIBLE

            // Verification depends only on card_num. For example, null or "" gives the unverified
            // label and background, while any non-empty value gives the verified ones.
            if(TextUtils.isEmpty(userInfo?.card_num)){
                view!!.findViewById<TextView>(R.id.tv_validate_state).text = "未认证"
                view!!.findViewById<TextView>(R.id.tv_validate_state).setBackgroundResource(R.mipmap.invalidate_bg)
            }else {
                view!!.findViewById<TextView>(R.id.tv_validate_state).text = "已认证"
                view!!.findViewById<TextView>(R.id.tv_validate_state).setBackgroundResource(R.mipmap.validate_bg)
            }

            view!!.findViewById<TextView>(R.id.tv_phone).text=userInfo?.phone
            // When avatarUrl is empty, no load is started and the head image keeps whatever it
            // showed before.
            if(!TextUtils.isEmpty(userInfo?.avatarUrl))
                GlideUtils.LoadCircleImage(
                    mContext,
                    userInfo?.avatarUrl,
                    view!!.findViewById(R.id.img_head),
                    R.mipmap.default_head)
        }
    }

    override fun onPause() {
        super.onPause()
        StatService.onPageEnd(mContext,"个人中心界面")
    }

    override fun setColor(): Int {
        // This returns a color resource id, not a resolved color value.
        return R.color.white
    }
}
