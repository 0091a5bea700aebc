/*
 * Adds a LoginResult user-update callback, a no-data note-name callback, and uploadFile, whose
 * FileDataBean argument may be null.
 */
package eltabex.tms.modeview

import eltabex.tms.bean.FileDataBean
import eltabex.tms.result.LoginResult

interface UpdateUserView : BaseView {
    fun updateUser(result: LoginResult)
    fun updateNoteName()
    fun uploadFile(result: FileDataBean?)
}
