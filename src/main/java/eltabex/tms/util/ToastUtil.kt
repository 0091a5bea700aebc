package eltabex.tms.util

import android.widget.Toast
import eltabex.tms.application.MyApplication

/**
 * Short toasts on the application context, so they outlive the screen that shows them.
 */
object ToastUtil {
    fun show(msg: String) {
        // MyApplication.mApplication must be set before the first toast.
        Toast.makeText(MyApplication.mApplication, msg, Toast.LENGTH_SHORT).show()
    }
}
