/*
 * Sends a required user id alongside BaseParam's common request fields.
 */
package eltabex.tms.param

class BaseUserIdParam(val userid: String) : BaseParam()
