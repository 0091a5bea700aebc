/*
 * Upload request parameters giving an app type and a file type.
 */
package eltabex.tms.param

class UploadParam(val apptype: String, val fileType: String) : BaseParam()
