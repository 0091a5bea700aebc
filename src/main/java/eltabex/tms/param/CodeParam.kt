/*
 * Holds phone, type and user_id for a request. All three default to empty strings, and each
 * constructor fills only the values it is given.
 */
package eltabex.tms.param

class CodeParam : BaseParam {
    var phone: String = ""
    var type: String = ""
    var user_id: String = ""

    constructor() : super()

    constructor(phone: String, type: String) : super() {
        this.phone = phone
        this.type = type
    }

    constructor(phone: String, type: String, user_id: String) : super() {
        this.phone = phone
        this.type = type
        this.user_id = user_id
    }
}
