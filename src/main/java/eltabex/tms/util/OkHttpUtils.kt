package eltabex.tms.util

import eltabex.tms.common.Constants
import eltabex.tms.common.Settings
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Modifier
import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager

/**
 * Builds the Retrofit client and turns request params into the posted form map.
 */
object OkHttpUtils {

    /**
     * 参数对象转表单：本类及父类（含 BaseParam）的所有非空字段，字段名即键，数字等转为字符串。
     * 签名前调用时 sign 仍为空，所以不在其中。
     */
    fun getMapParams(param: Any): Map<String, String> {
        val map = HashMap<String, String>()
        var cls: Class<*>? = param.javaClass
        while (cls != null && cls != Any::class.java) {
            for (field in cls.declaredFields) {
                if (Modifier.isStatic(field.modifiers) || field.isSynthetic) continue
                field.isAccessible = true
                val value = field.get(param) ?: continue
                map[field.name] = value.toString()
            }
            cls = cls.superclass
        }
        return map
    }

    /**
     * The map that is posted: the same fields, now with the sign that was set from getMapParams.
     */
    fun getPostMap(param: Any): Map<String, String> = getMapParams(param)

    /**
     * Retrofit on Constants.BASE_URL with Gson, logging bodies in debug and request lines otherwise.
     */
    fun buildRetrofit(): Retrofit {
        val logging = HttpLoggingInterceptor()
        logging.level = if (Settings.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.BASIC
        return Retrofit.Builder()
                .client(getUnsafeOkHttpClient(logging))
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Constants.BASE_URL)
                .build()
    }

    /**
     * 信任所有证书和主机名的客户端（不校验 HTTPS 证书），带上日志拦截器。
     */
    fun getUnsafeOkHttpClient(logging: HttpLoggingInterceptor): OkHttpClient {
        val trustAll = object : X509TrustManager {
            // 不抛异常即视为信任
            override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) = Unit
            override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) = Unit
            override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
        }
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, arrayOf(trustAll), SecureRandom())
        return OkHttpClient.Builder()
                .sslSocketFactory(sslContext.socketFactory, trustAll)
                .hostnameVerifier { _, _ -> true }
                .addInterceptor(logging)
                .build()
    }
}
