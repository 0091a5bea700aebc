package eltabex.tms.common

/**
 * Fixed identifiers of the app and the server addresses; the addresses are settings read from
 * system properties, so a start command or test can point the app at another server.
 */
object Constants {
    /** 本应用在服务器端的标识，每次请求以 app_id 发送 */
    val APPID_ANDROID = "tms_android"

    /** 签名密钥，拼在参数串末尾参与 MD5 签名 */
    val APP_KEY = "tms_android_sign_key"

    /** 服务器根路径（Retrofit 的 baseUrl，以 "/" 结尾），每次读取 tms.base_url */
    val BASE_URL: String
        get() = System.getProperty("tms.base_url") ?: "http://localhost:8080/"

    /** 分享页的根路径，每次读取 tms.share_url，默认与 BASE_URL 相同 */
    val Share_BASE_URL: String
        get() = System.getProperty("tms.share_url") ?: BASE_URL

    /** 微信开放平台的 AppID */
    val WEIXIN_APP_ID = "wx_tms_android"
}
