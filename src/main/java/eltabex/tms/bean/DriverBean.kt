/*
 * Serializable driver record. The one-argument constructor sets only driver_id.
 */
package eltabex.tms.bean

import java.io.Serializable

class DriverBean : Serializable{
    constructor()
    constructor(driver_id:String?){
        this.driver_id=driver_id
    }
    var driver_id:String?=""
    var real_name:String?=""
    var card_num:String?=""
    var car_id:String?=""
}
