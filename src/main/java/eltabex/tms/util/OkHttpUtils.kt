package eltabex.tms.util

import eltabex.tms.common.Constants
import eltabex.tms.common.Settings
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Modifier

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
        // Walks up the superclasses so inherited fields are posted too, stopping before Object.
        while (cls != null && cls != Any::class.java) {
            for (field in cls.declaredFields) {
                // Static constants and synthetic fields, such as an inner class's reference to its
                // outer instance, are not request params.
                if (Modifier.isStatic(field.modifiers) || field.isSynthetic) continue
                field.isAccessible = true
                // A null field is left out of the form entirely, not posted as the text "null".
                val value = field.get(param) ?: continue
                // Subclass fields are visited first, so when a superclass declares the same name
                // its value, read later, replaces the subclass one. Example: Int 30 becomes "30",
                // Double 32.5 becomes "32.5".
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
        // BODY logs headers and full bodies. BASIC logs only the request and response lines.
        logging.level = if (Settings.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.BASIC
        return Retrofit.Builder()
                .client(getOkHttpClient(logging))
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Constants.BASE_URL)
                .build()
    }

    /**
     * 带上日志拦截器的客户端；HTTPS 证书和主机名按系统默认校验。
     */
    fun getOkHttpClient(logging: HttpLoggingInterceptor): OkHttpClient {
        // Each call builds a new client with its own connection pool.
        return OkHttpClient.Builder()
                .addInterceptor(logging)
                .build()
    }
}
