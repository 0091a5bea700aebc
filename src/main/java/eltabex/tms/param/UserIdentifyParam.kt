/*
 * Identity-check request parameters giving a user, a real name and a card number.
 */
package eltabex.tms.param

class UserIdentifyParam(val user_id: String, val real_name: String, val card_num: String) : BaseParam()
