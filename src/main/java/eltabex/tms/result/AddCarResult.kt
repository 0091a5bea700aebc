package eltabex.tms.result

import java.io.Serializable

/**
 * The id the server gave the newly added car.
 */
class AddCarResult : Serializable {
    /**
     * The id is an empty string until the server fills it.
     */
    var car_id: String = ""
}
