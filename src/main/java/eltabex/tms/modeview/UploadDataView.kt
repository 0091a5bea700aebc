/*
 * Adds uploadFile with a non-null FileDataBean and two no-data load-record callbacks to BaseView.
 */
package eltabex.tms.modeview

import eltabex.tms.bean.FileDataBean

interface UploadDataView : BaseView {
    fun uploadFile(result: FileDataBean)
    fun uploadLoadRecord()
    fun updateLoadRecord()
}
