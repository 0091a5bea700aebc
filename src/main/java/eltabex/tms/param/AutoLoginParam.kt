/*
 * Adds no fields, so it sends only BaseParam's common fields and access token.
 */
package eltabex.tms.param

class AutoLoginParam : BaseParam() {

}
