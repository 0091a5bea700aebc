/*
 * Creates a new product or edits or deletes an existing one, choosing the mode by whether a
 * ProductBean arrived in the intent under "product". getIntentData must run before initViews so
 * productBean is set when the screen is configured. The confirm button checks the name and sends
 * an add or edit request through ProductPresenter. The delete icon asks for confirmation first,
 * and each presenter callback shows a toast and closes the screen.
 */
package eltabex.tms.activity.mine

import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import eltabex.tms.R
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.application.MyApplication
import eltabex.tms.bean.ProductBean
import eltabex.tms.callback.DialogOptionCallback
import eltabex.tms.dialog.ConfirmNoticeDialog
import eltabex.tms.modeview.ProductView
import eltabex.tms.param.AddProductParam
import eltabex.tms.param.EditProductParam
import eltabex.tms.presenter.ProductPresenter
import eltabex.tms.result.ProductListResult
import eltabex.tms.util.ToastUtil

class EditProductActivity  : BaseActivity<ProductPresenter>(), ProductView {
    override fun myProduct(result: ProductListResult) {
        TODO("not implemented")
    }

    /**
     * Null means add mode. When set, its product_id is required by both the edit and delete
     * requests.
     */
    var productBean : ProductBean? = null
    /**
     * The add, edit and delete callbacks all end the same way: a toast, then a return to the
     * previous screen.
     */
    override fun addProduct() {
        ToastUtil.show("添加成功")
        onBackPressed()
    }

    override fun editProduct() {
        ToastUtil.show("修改成功")
        onBackPressed()
    }

    override fun delProduct() {
        ToastUtil.show("删除成功")
        onBackPressed()
    }

    override fun initPresenter() {
        super.initPresenter()
        mPresenter = ProductPresenter()
    }

    override fun getIntentData() {
        super.getIntentData()
        // A missing extra leaves productBean null, so the screen stays in add mode.
        if(intent.getSerializableExtra("product")!=null){
            productBean = intent.getSerializableExtra("product") as ProductBean
        }
    }

    override fun initViews() {
        super.initViews()
        if(productBean == null){
            findViewById<ImageView>(R.id.iv_del).visibility = View.GONE
            findViewById<TextView>(R.id.tv_title).text = "新增产品"
            findViewById<TextView>(R.id.tv_confirm).text = "确定添加"
        }else{
            findViewById<ImageView>(R.id.iv_del).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_title).text = "修改产品"
            findViewById<TextView>(R.id.tv_confirm).text = "确定修改"
            findViewById<EditText>(R.id.et_product_name).setText(productBean?.name)
            findViewById<EditText>(R.id.et_standard).setText(productBean?.standard)
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_edit_product
    }

    override fun addListeners() {
        super.addListeners()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Only the name is mandatory. An empty name stops here with a toast, and no
                // request is sent.
                if(TextUtils.isEmpty(findViewById<EditText>(R.id.et_product_name).text)){
                    ToastUtil.show("产品名称不能为空")
                }else{
                    if(productBean==null){
                        // A blank standard field is replaced by a fixed placeholder string, so the
                        // request never carries an empty standard. For example, name "A" with a
                        // blank standard sends "A" plus the placeholder.
                        mPresenter.addProduct(AddProductParam(MyApplication.mUserInfo.userinfo.user_id,
                                findViewById<EditText>(R.id.et_product_name).text.toString(),
                                if(findViewById<EditText>(R.id.et_standard).text.toString().isEmpty()) "无" else findViewById<EditText>(R.id.et_standard).text.toString()))
                    }else{
                        // productBean is non-null in this branch, but product_id!! still throws if
                        // the bean carries no id.
                        mPresenter.editProduct(EditProductParam(MyApplication.mUserInfo.userinfo.user_id,
                                productBean!!.product_id!!,
                                findViewById<EditText>(R.id.et_product_name).text.toString(),
                                if(findViewById<EditText>(R.id.et_standard).text.toString().isEmpty()) "无" else findViewById<EditText>(R.id.et_standard).text.toString()))
                    }
                }
            }
        })

        findViewById<ImageView>(R.id.iv_del).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The dialog is built once and reused on later taps, while the listener is set
                // again on every tap.
                if(delDialog==null){
                    delDialog = ConfirmNoticeDialog(mContext!!)
                    delDialog?.setMsg("确定删除该产品？")
                    delDialog?.setDarkColor()
                }
                delDialog?.setListener(object : DialogOptionCallback{
                    override fun onConfirm() {
                        // The delete icon is visible only in edit mode, so productBean is expected
                        // to be set here.
                        mPresenter.delProduct(MyApplication.mUserInfo.userinfo.user_id,productBean!!.product_id!!)
                    }

                    override fun onCancel() {

                    }

                })
                delDialog?.show()
            }
        })
    }

    var delDialog : ConfirmNoticeDialog? = null

}
