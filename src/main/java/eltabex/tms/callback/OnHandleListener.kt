/*
 * Generic callback for one request: completion flag, typed result, server error code and message,
 * or network failure.
 */
package eltabex.tms.callback

interface OnHandleListener<T> {
    fun onRequestFinish(isSuccess: Boolean)

    fun onSuccess(result: T)

    fun onError(code: String, message: String)

    fun onNetError()
}
