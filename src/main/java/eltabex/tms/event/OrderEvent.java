/*
 * Holds a single integer type value describing an order-related event.
 */
package eltabex.tms.event;

public class OrderEvent {
    private int  type;

    public OrderEvent(int type) {
        this.type = type;
    }
}
