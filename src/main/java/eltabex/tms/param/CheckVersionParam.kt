/*
 * Carries a nullable platform string, empty by default, with common fields.
 */
package eltabex.tms.param

class CheckVersionParam(var platform: String? = "") : BaseParam()
