package eltabex.tms.util

import eltabex.tms.callback.OnHandleListener
import eltabex.tms.result.ApiResult

/**
 * Dispatches one server answer to the listener: code "200" is success, any other code is an
 * error whose message is toasted, and no answer at all is a network error.
 */
object OkhttpResultHandler {
    @JvmStatic
    fun <T> Handle(result: ApiResult<T>?, listener: OnHandleListener<ApiResult<T>>) {
        // Every branch ends with onRequestFinish, after onNetError, onSuccess or onError, and
        // passes true only for code "200".
        if (result == null) {
            listener.onNetError()
            listener.onRequestFinish(false)
        } else if (result.code == "200") {
            listener.onSuccess(result)
            listener.onRequestFinish(true)
        } else {
            result.message?.let { ToastUtil.show(it) }
            // A null code or message reaches the listener as "", so onError never gets null.
            listener.onError(result.code ?: "", result.message ?: "")
            listener.onRequestFinish(false)
        }
    }
}
