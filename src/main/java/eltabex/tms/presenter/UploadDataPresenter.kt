/*
 * Backs the loading-record screen: it submits a new load record, edits an existing one, and
 * uploads a file, reporting each result to UploadDataView. The two record methods sign their
 * param, post it through a Retrofit service and hand the call to BasePresenter.getData with a
 * listener. That listener hides loading and, on success, notifies the view. doUploadFile builds a
 * separate Retrofit client, sends a multipart request and handles the reply through
 * OkhttpResultHandler. It mirrors the upload in UpdateUserPresenter, except that it forces the
 * result non-null.
 */
package eltabex.tms.presenter

import android.widget.Toast
import eltabex.tms.R
import eltabex.tms.application.MyApplication
import eltabex.tms.bean.FileDataBean
import eltabex.tms.callback.OnHandleListener
import eltabex.tms.common.ApiService
import eltabex.tms.common.Constants
import eltabex.tms.common.Settings
import eltabex.tms.modeview.UploadDataView
import eltabex.tms.param.UpdateRecordParam
import eltabex.tms.param.UploadParam
import eltabex.tms.param.UploadRecordParam
import eltabex.tms.result.ApiResult
import eltabex.tms.util.OkHttpUtils
import eltabex.tms.util.OkhttpResultHandler
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class UploadDataPresenter : BasePresenter<UploadDataView>() {

    /**
     * <p>上传装货完成信息接口</p>
     * @param param 参数
     */
    fun uploadLoadRecord(param: UploadRecordParam){
        // Every view call is guarded because the view can be detached while a request is still
        // running.
        if (view != null) view!!.showLoading(true)
        // Signing must come before getPostMap so that the map is built from the param after its
        // sign field has been set.
        param.sign = OkHttpUtils.getMapParams(param)
        val record = OkHttpUtils.buildRetrofit().create(ApiService.UploadLoadRecord::class.java)
        getData(record.getData(OkHttpUtils.getPostMap(param)),
                object : OnHandleListener<ApiResult<Any>>{
                    override fun onRequestFinish(isSuccess: Boolean) {
                        if (view != null) view!!.showLoading(false)
                    }

                    // The ApiResult<Any> payload is not read; the view only gets a no-argument
                    // callback.
                    override fun onSuccess(result: ApiResult<Any>) {
                        if (view != null) view!!.uploadLoadRecord()
                    }

                    override fun onError(code: String, message: String) {
                    }

                    override fun onNetError() {
                    }
                })
    }
    /**
     * <p>修改装货记录信息接口</p>
     * @param param 参数
     */
    fun updateLoadRecord(param: UpdateRecordParam){
        if (view != null) view!!.showLoading(true)
        param.sign = OkHttpUtils.getMapParams(param)
        // A separate UpdateLoadRecord service is used for edits; its flow otherwise matches
        // uploadLoadRecord.
        val record = OkHttpUtils.buildRetrofit().create(ApiService.UpdateLoadRecord::class.java)
        getData(record.getData(OkHttpUtils.getPostMap(param)),
                object : OnHandleListener<ApiResult<Any>>{
                    override fun onRequestFinish(isSuccess: Boolean) {
                        if (view != null) view!!.showLoading(false)
                    }

                    override fun onSuccess(result: ApiResult<Any>) {
                        // The view is told the edit succeeded, but no updated data is passed to
                        // it.
                        if (view != null) view!!.updateLoadRecord()
                    }

                    override fun onError(code: String, message: String) {
                    }

                    override fun onNetError() {
                    }
                })
    }

    /**
     * 上传文件
     * @param file 文件
     */
    fun doUploadFile(file: File){
        if (view != null) view?.showLoading(true)
        val logging = HttpLoggingInterceptor()
        // The client is built here instead of through buildRetrofit; when Settings.DEBUG is set,
        // the logging interceptor records full request and response bodies.
        if (Settings.DEBUG) logging.level = HttpLoggingInterceptor.Level.BODY
        else logging.level = HttpLoggingInterceptor.Level.BASIC
        val httpClient = OkHttpUtils.getOkHttpClient(logging)
        val retrofit = Retrofit.Builder()
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Constants.BASE_URL)                // 服务器端根路径
                .build()
        val apiServer = retrofit.create(ApiService.Upload::class.java)
        val param = UploadParam("2","0")
        param.sign = OkHttpUtils.getMapParams(param)
        val postMap = OkHttpUtils.getPostMap(param)
        val fileParams = hashMapOf<String, RequestBody>()
        // The signed params are re-wrapped as multipart text parts, skipping any "file" key; each
        // value must be a String or the cast throws.
        for ((key, value) in postMap) {
            if (key !== "file") {
                val body = RequestBody.create(MediaType.parse("multipart/form-data"), value as String)
                fileParams[key] = body
            }
        }
        val requestFile =  RequestBody.create(MediaType.parse("multipart/form-data"), file)
        // The form field is named "file" and carries the local file name as its filename.
        val body = MultipartBody.Part.createFormData("file", file.name, requestFile)
        // enqueue is asynchronous; on Android, Retrofit delivers both callbacks on the main
        // thread, where the view and Toast calls below run.
        apiServer.upload( body,fileParams).enqueue(object : Callback<ApiResult<FileDataBean>> {
            override fun onResponse(call: Call<ApiResult<FileDataBean>>, response: Response<ApiResult<FileDataBean>>) {
                if (view != null) view?.showLoading(false)
                // A null body, which Retrofit gives for non-2xx statuses, reaches Handle as is.
                OkhttpResultHandler.Handle(response.body(), object : OnHandleListener<ApiResult<FileDataBean>> {

                    override fun onRequestFinish(isSuccess: Boolean) {
                    }

                    override fun onSuccess(result: ApiResult<FileDataBean>) {
                        // Unlike the same call in UpdateUserPresenter, the result is forced with
                        // !!, so a null payload throws instead of reaching the view.
                        if (view != null) view?.uploadFile(result.result!!)
                    }

                    override fun onError(code: String, message: String) {
                    }

                    override fun onNetError() {
                    }
                })
            }

            // On failure no listener runs; loading is cleared and the padded net_err toast is the
            // only feedback.
            override fun onFailure(call: Call<ApiResult<FileDataBean>>, t: Throwable) {
                if (view != null) view?.showLoading(false)
                Toast.makeText(MyApplication.mApplication, "  "+MyApplication.mApplication.resources.getString(R.string.net_err)+"  ", Toast.LENGTH_SHORT).show()
            }
        })
    }

}
