/*
 * Groups a new order's fields: a user, the load and unload address ids with their notes, a
 * product's id, name and standard, a car count and a ship price.
 */
package eltabex.tms.param

/**
 * Every value, counts and prices included, is a non-null String; only price_unit, waste_rate and
 * load_cycle are vars.
 */
class NewOrderParam(  val user_id: String,
                      val load_address_id: String,
                      val unload_address_id: String,
                      val load_note: String,
                      val unload_note: String,
                      val product_id: String,
                      val product_name: String,
                      val product_standard: String,
                      val car_count: String,
                      val ship_price: String,
                      var price_unit:String,
                      var waste_rate:String,
                      var load_cycle:String) : BaseParam() {
}
