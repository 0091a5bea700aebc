/*
 * Generic response envelope with a code, a message and a typed result, all nullable.
 */
package eltabex.tms.result

import java.io.Serializable

class ApiResult<T> : Serializable {
    var code: String? = null
    var message: String? = null
    var result: T? = null

    companion object {
        private const val serialVersionUID = 1L
    }
}
