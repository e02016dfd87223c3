/*
 * Holds the state shared by the order helpers: the Activity used to run tasks and show messages,
 * the selected cinema, the OrderObject being paid for, the buyer's phone number and the order
 * type, which starts as BUY. Subclasses set their payment code and build placeOrder from this
 * state, so callers set the cinema, order object and type before placing an order.
 */
package com.quanonix.ticket.helper.order;

import android.app.Activity;

import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.OrderObject;

public abstract class OrderHelperAbstract {
    public static enum PaymentMethod{
        MBC,ALI,VOUCHER,CASH
    }
    public static enum OrderType{
        BUY , BOOKING , MIX
    }

    /**购票人手机电话*/
    protected String _phoneNumber = "";

    /**
     * Payment code that each subclass assigns in its constructor.
     */
    protected String _paymentMethod;
    protected Cinema _cinema;
    protected Activity _context;
    protected OrderObject _orderObject;
    protected OrderType _orderType;

    public OrderHelperAbstract(Activity context){
        this._context = context;
        this._orderType = OrderType.BUY;
    }

    public void setPhoneNumber(String number){
        this._phoneNumber = number;
    }

    public void setOrderType(OrderType orderType){
        this._orderType = orderType;
    }

    public void setOrderObject(OrderObject orderObject){
        this._orderObject = orderObject;
    }

    public OrderObject getOrderObject(){
        return this._orderObject;
    }

    public abstract void placeOrder(final ServiceCallback callback);

    public void setCinema(Cinema cinema) {
        this._cinema = cinema;
    }

    public Cinema getCinema(){
        return this._cinema;
    }


}
