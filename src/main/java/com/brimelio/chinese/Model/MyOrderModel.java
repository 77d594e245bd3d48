/*
 * Holds one order's agent name, booking code, order id and amount as strings. MyOrderAdapter shows
 * the booking code, amount and agent name.
 */
package com.brimelio.chinese.Model;

public class MyOrderModel {

    /**
     * The amount is a String, so it is shown exactly as stored, with no number formatting.
     */
    String  agentname, bookingcode, order_id, amount;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getBookingcode() {
        return bookingcode;
    }

    public void setBookingcode(String bookingcode) {
        this.bookingcode = bookingcode;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAgentname() {
        return agentname;
    }

    public void setAgentname(String agentname) {
        this.agentname = agentname;
    }
}
