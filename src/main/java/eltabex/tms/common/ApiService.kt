/*
 * Declares the app's HTTP endpoints as Retrofit interfaces nested in one holder class, one
 * endpoint per interface, with each relative path resolved against the base URL of whichever
 * Retrofit instance creates it. Apart from Upload, every interface sends a form-encoded POST built
 * from a string map and returns a Call wrapping ApiResult with the expected payload type. A Call
 * sends nothing until the caller runs execute or enqueue, and each Call runs only once, so a retry
 * needs clone or a fresh getData call. Path prefixes group the endpoints into system, file, user,
 * profile, order, shipping-order and friend calls.
 */
package eltabex.tms.common

import eltabex.tms.bean.FileDataBean
import eltabex.tms.bean.OrderBean
import eltabex.tms.bean.PartnerBean
import eltabex.tms.result.AddCarResult
import eltabex.tms.result.AddressListResult
import eltabex.tms.result.ApiResult
import eltabex.tms.result.CarListResult
import eltabex.tms.result.ContactResult
import eltabex.tms.result.DriverListResult
import eltabex.tms.result.ForwordListResult
import eltabex.tms.result.LoginResult
import eltabex.tms.result.MessageListResult
import eltabex.tms.result.NewFriendListResult
import eltabex.tms.result.OrderListResult
import eltabex.tms.result.ProductListResult
import eltabex.tms.result.ServiceListResult
import eltabex.tms.result.ShipCarListResult
import eltabex.tms.result.TankListResult
import eltabex.tms.result.UserListResult
import eltabex.tms.result.VersionResult

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

/**
 * Has no state or members of its own; the nested interfaces are not inner, so they are referenced
 * as ApiService.Name and need no ApiService instance, which leaves the class acting only as a
 * namespace.
 */
class ApiService {
    /**
     * First of the form endpoints: each map entry becomes one form field, Retrofit percent-encodes
     * keys and values because encoded is left false, and the Kotlin Map<String, String> type keeps
     * null keys or values out at compile time for Kotlin callers.
     */
    interface CheckVersion {
        //版本检测
        @FormUrlEncoded
        @POST("sys/checkVersion")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<VersionResult>>
    }

    /**
     * The payload is parsed as a plain String, not a result class.
     */
    interface GetVCode {
        //获取短信验证码
        @FormUrlEncoded
        @POST("sys/getVCode")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<String>>
    }

    interface Upload {
        //文件上传
        @Multipart
        @POST("file/uploadFile")
        fun upload(@Part file1: MultipartBody.Part, @PartMap map: HashMap<String, RequestBody>): Call<ApiResult<FileDataBean>>
    }

    /**
     * Matches are returned as a UserListResult.
     */
    interface UserSearch {
        //用户搜索
        @FormUrlEncoded
        @POST("user/userSearch")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<UserListResult>>
    }

    /**
     * Login, ReLogin, AutoLogin, BindRongId, UserRegister and UpdateUser all decode into
     * LoginResult, so one handler for that type can process the reply of any of them.
     */
    interface Login {
        //登录
        @FormUrlEncoded
        @POST("user/login")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<LoginResult>>
    }

    interface ReLogin {
        //重新登录
        @FormUrlEncoded
        @POST("user/relogin")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<LoginResult>>
    }

    interface AutoLogin {
        //根据记录的唯一标识后台自动完成登录操作
        @FormUrlEncoded
        @POST("user/autoLogin")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<LoginResult>>
    }

    interface BindRongId {
        //绑定融云ID
        @FormUrlEncoded
        @POST("user/bindRongId")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<LoginResult>>
    }

    /**
     * Like GetVCode, the payload is a bare String.
     */
    interface GetRongyunToken {
        //获取融云token
        @FormUrlEncoded
        @POST("user/getRongyunToken")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<String>>
    }

    interface UserRegister {
        //注册
        @FormUrlEncoded
        @POST("user/userRegister")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<LoginResult>>
    }

    /**
     * Endpoints typed ApiResult<Any> give the caller no typed data; only the ApiResult wrapper is
     * meaningful, and the JSON converter alone decides what object, if any, fills the data slot.
     */
    interface ResetPassword {
        //重置密码
        @FormUrlEncoded
        @POST("user/resetPassword")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<Any>>
    }

    interface UpdatePassword {
        //修改密码
        @FormUrlEncoded
        @POST("user/updatePassword")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<Any>>
    }

    interface UpdateUser {
        //更新个人资料
        @FormUrlEncoded
        @POST("my/updateUser")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<LoginResult>>
    }

    /**
     * Returns ApiResult<Any>, so success is judged from the wrapper only.
     */
    interface UserIdentify {
        //用户身份认证
        @FormUrlEncoded
        @POST("my/userIdentify")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<Any>>
    }

    /**
     * ProductList, DelProduct, EditProduct and AddProduct form one list, delete, edit and add set
     * under my/; only the list call is typed, so typed data after a change comes from querying
     * ProductList again.
     */
    interface ProductList {
        //产品列表
        @FormUrlEncoded
        @POST("my/productList")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<ProductListResult>>
    }

    interface DelProduct {
        //删除产品
        @FormUrlEncoded
        @POST("my/delProduct")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<Any>>
    }

    interface EditProduct {
        //编辑产品信息
        @FormUrlEncoded
        @POST("my/editProduct")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<Any>>
    }

    interface AddProduct {
        //新增产品
        @FormUrlEncoded
        @POST("my/addProduct")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<Any>>
    }

    /**
     * AddressList, DelAddress, EditAddress and AddAddress follow the same pattern, with only the
     * list typed as AddressListResult.
     */
    interface AddressList {
        //物流地址列表
        @FormUrlEncoded
        @POST("my/addressList")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<AddressListResult>>
    }

    interface DelAddress {
        //删除物流地址
        @FormUrlEncoded
        @POST("my/delAddress")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<Any>>
    }

    interface EditAddress {
        //修改物流信息
        @FormUrlEncoded
        @POST("my/editAddress")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<Any>>
    }

    interface AddAddress {
        //添加物流信息
        @FormUrlEncoded
        @POST("my/addAddress")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<Any>>
    }

    /**
     * Tank types come back as TankListResult, a different type from the CarListResult used for the
     * car list.
     */
    interface TankTypeList {
        //罐车类型列表
        @FormUrlEncoded
        @POST("my/tankTypeList")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<TankListResult>>
    }

    /**
     * CarList, DelCar, EditCar and AddCar manage cars under my/.
     */
    interface CarList {
        //罐车列表
        @FormUrlEncoded
        @POST("my/carList")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<CarListResult>>
    }

    interface DelCar {
        //删除罐车
        @FormUrlEncoded
        @POST("my/delCar")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<Any>>
    }

    interface EditCar {
        //编辑罐车信息
        @FormUrlEncoded
        @POST("my/editCar")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<Any>>
    }

    /**
     * Unlike AddProduct and AddAddress, this add call returns a typed AddCarResult.
     */
    interface AddCar {
        //添加罐车
        @FormUrlEncoded
        @POST("my/addCar")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<AddCarResult>>
    }

    /**
     * Drivers use a list call typed DriverListResult plus untyped delete and add calls.
     */
    interface DriverList {
        //驾驶员列表
        @FormUrlEncoded
        @POST("my/driverList")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<DriverListResult>>
    }

    interface DelDriver {
        //删除驾驶员
        @FormUrlEncoded
        @POST("my/delDriver")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<Any>>
    }

    interface AddDriver {
        //新增驾驶员
        @FormUrlEncoded
        @POST("my/addDriver")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<Any>>
    }

    /**
     * Applying returns nothing typed; the resulting records are read through CarServiceList as a
     * ServiceListResult.
     */
    interface ApplyCarService {
        //申请车辆服务商
        @FormUrlEncoded
        @POST("my/applyCarService")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<Any>>
    }

    interface CarServiceList {
        //申请记录列表
        @FormUrlEncoded
        @POST("my/carServiceList")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<ServiceListResult>>
    }

    /**
     * Sent under sys/ like the other app-wide calls.
     */
    interface Feedback {
        //意见反馈
        @FormUrlEncoded
        @POST("sys/feedback")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<Any>>
    }

    /**
     * MessageList and MessageUnreadCount both decode into MessageListResult, so the unread count
     * is read from that same type.
     */
    interface MessageList {
        //消息列表
        @FormUrlEncoded
        @POST("sys/messageList")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<MessageListResult>>
    }

    interface MessageUnreadCount {
        //的消息未读数量
        @FormUrlEncoded
        @POST("sys/messageUnreadCount")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<MessageListResult>>
    }

    /**
     * OrderList and ShipOrderList share OrderListResult, although they sit under different path
     * prefixes.
     */
    interface OrderList {
        //转运单列表
        @FormUrlEncoded
        @POST("order/orderList")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<OrderListResult>>
    }

    /**
     * Position reports get only an untyped ApiResult back.
     */
    interface CarLocation {
        //上报车辆位置
        @FormUrlEncoded
        @POST("order/carLocation")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<Any>>
    }

    /**
     * NewOrder, UpdateOrder, DelOrder, CancelSend and SendOrder change a shipping order and return
     * ApiResult<Any>; the current state of an order is read through OrderDetail.
     */
    interface NewOrder {
        //新建发货单
        @FormUrlEncoded
        @POST("order/newOrder")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<Any>>
    }

    interface UpdateOrder {
        //更新发货单
        @FormUrlEncoded
        @POST("order/updateOrder")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<Any>>
    }

    /**
     * OrderDetail, ForwardDetail, MySend, ShipCarDetail and ShipOrderDetail all decode into
     * OrderBean, so one screen or parser for that type can show any of them.
     */
    interface OrderDetail {
        //发货单详情
        @FormUrlEncoded
        @POST("order/orderDetail")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<OrderBean>>
    }

    interface DelOrder {
        //删除发货单
        @FormUrlEncoded
        @POST("order/delOrder")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<Any>>
    }

    interface CancelSend {
        //撤回发货单
        @FormUrlEncoded
        @POST("order/cancelSend")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<Any>>
    }

    interface SendOrder {
        //发货单发货
        @FormUrlEncoded
        @POST("order/sendOrder")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<Any>>
    }

    /**
     * Choosing a car returns no typed payload.
     */
    interface AppointCar {
        //选择罐车
        @FormUrlEncoded
        @POST("order/appointCar")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<Any>>
    }

    /**
     * Only the ApiResult wrapper signals whether the export request was accepted.
     */
    interface ExportMail {
        //根据发货单ID 导出
        @FormUrlEncoded
        @POST("order/exportMail")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<Any>>
    }

    /**
     * The list type is ForwordListResult, spelled as declared.
     */
    interface ForwardList {
        //转单列表
        @FormUrlEncoded
        @POST("order/forwardList")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<ForwordListResult>>
    }

    /**
     * Forwarding returns ApiResult<Any>; details come back through ForwardDetail.
     */
    interface ForwardOrder {
        //转运单
        @FormUrlEncoded
        @POST("order/forwardOrder")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<Any>>
    }

    interface ForwardDetail {
        //转运单详情
        @FormUrlEncoded
        @POST("order/forwardDetail")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<OrderBean>>
    }

    interface MySend {
        //查看原始发货单
        @FormUrlEncoded
        @POST("order/mySend")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<OrderBean>>
    }

    interface ShipCarDetail {
        //运输车详情
        @FormUrlEncoded
        @POST("order/shipCarDetail")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<OrderBean>>
    }

    /**
     * Untyped result, like the other order actions.
     */
    interface StarCar {
        //运输车
        @FormUrlEncoded
        @POST("order/starCar")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<Any>>
    }

    /**
     * Car entries are decoded as ShipCarListResult.
     */
    interface SendCarList {
        //申请车辆列表
        @FormUrlEncoded
        @POST("order/sendCarList")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<ShipCarListResult>>
    }

    /**
     * Untyped result; success is judged from the wrapper.
     */
    interface NoDisturbOrder {
        //拒接分配
        @FormUrlEncoded
        @POST("order/noDisturbOrder")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<Any>>
    }
    /**
     * Shipping-order calls live under shipOrder/ rather than order/.
     */
    interface ShipOrderList {
        //运单列表
        @FormUrlEncoded
        @POST("shipOrder/shipOrderList")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<OrderListResult>>
    }

    interface ShipOrderDetail {
        //运单详情
        @FormUrlEncoded
        @POST("shipOrder/shipOrderDetail")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<OrderBean>>
    }

    /**
     * UploadLoadRecord and UpdateLoadRecord both post load details and return ApiResult<Any>.
     */
    interface UploadLoadRecord {
        //上传装车信息
        @FormUrlEncoded
        @POST("shipOrder/uploadLoadRecord")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<Any>>
    }

    interface UpdateLoadRecord {
        //更新装车信息
        @FormUrlEncoded
        @POST("shipOrder/updateLoadRecord")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<Any>>
    }

    /**
     * Untyped result, like the load-record calls.
     */
    interface ReceiveAgain {
        //再次上传--运单
        @FormUrlEncoded
        @POST("shipOrder/receiveAgain")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<Any>>
    }

    /**
     * ContactPartnerList and PartnerList share ContactResult, so the same list handling serves
     * both.
     */
    interface ContactPartnerList {
        //收货方/发货方列表
        @FormUrlEncoded
        @POST("friend/contactPartnerList")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<ContactResult>>
    }

    /**
     * Pending requests come back as NewFriendListResult.
     */
    interface NewFriendList {
        //请求加我为好友的列表
        @FormUrlEncoded
        @POST("friend/newFriendList")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<NewFriendListResult>>
    }

    /**
     * AddFriend, InviteFriend and PassAdd are untyped friend actions; the friend list is refreshed
     * through PartnerList.
     */
    interface AddFriend {
        //添加好友
        @FormUrlEncoded
        @POST("friend/addFriend")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<Any>>
    }

    interface InviteFriend {
        //邀请好友
        @FormUrlEncoded
        @POST("friend/inviteFriend")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<Any>>
    }

    interface PassAdd {
        //通过好友申请
        @FormUrlEncoded
        @POST("friend/passAdd")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<Any>>
    }

    interface PartnerList {
        //我的好友列表
        @FormUrlEncoded
        @POST("friend/partnerList")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<ContactResult>>
    }

    /**
     * PartnerInfo and PartnerInfoByRong both decode into PartnerBean and differ only in which
     * identifier the form map carries.
     */
    interface PartnerInfo {
        //获取好友详细信息
        @FormUrlEncoded
        @POST("friend/partnerInfo")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<PartnerBean>>
    }

    interface PartnerInfoByRong {
        //获取好友详细信息通过rongId
        @FormUrlEncoded
        @POST("friend/partnerInfoByRong")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<PartnerBean>>
    }

    /**
     * DelFriend and UpdateNoteName return ApiResult<Any>.
     */
    interface DelFriend {
        //删除好友
        @FormUrlEncoded
        @POST("friend/delFriend")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<Any>>
    }

    interface UpdateNoteName {
        //修改好友备注
        @FormUrlEncoded
        @POST("friend/updateNoteName")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<Any>>
    }

    /**
     * Sits under sys/ with the other app-wide calls and returns an untyped ApiResult.
     */
    interface UploadPushInfo {
        //上传推送ID与状态
        @FormUrlEncoded
        @POST("sys/uploadPushInfo")
        fun getData(@FieldMap map: Map<String, String>): Call<ApiResult<Any>>
    }
}
