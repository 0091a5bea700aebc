package eltabex.tms.common

/**
 * App-wide settings: the debug switch, and the screen sizes and storage paths that MyApplication
 * fills in at start.
 */
object Settings {
    /** 调试开关（日志、请求体打印），来自 tms.debug */
    val DEBUG: Boolean = java.lang.Boolean.getBoolean("tms.debug")
    val TAG = "tms"

    // 屏幕宽高与状态栏高度（px）
    var DISPLAY_WIDTH = 0
    var DISPLAY_HEIGHT = 0
    var STATUS_BAR_HEIGHT = 0

    // 临时文件、图片、APK 的存放路径
    var TEMP_PATH = ""
    var PIC_PATH = ""
    var APK_PATH = ""
}
