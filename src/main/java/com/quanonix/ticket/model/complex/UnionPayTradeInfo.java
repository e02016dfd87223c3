/*
 * Carries a UnionPay trade request: the six trade fields inherited from TradeInfo plus a
 * UnionPayType, laid out as seven indexed ksoap2 properties under the PSW data namespace. It
 * matches AlipayTradeInfo for indices 0..5 but has no token, so index 6 is the pay type and the
 * count is 7. Encoding walks indices 0..6 through getPropertyInfo and getProperty, and decoding
 * writes values back through setProperty, so all three switches must keep the same order.
 */
package com.quanonix.ticket.model.complex;

import com.quanonix.ticket.webservice.wcf.KsoapWebserviceUtil;
import com.quanonix.ticket.webservice.wcf.PaymentServiceWebservice;

import java.math.BigDecimal;
import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;

public class UnionPayTradeInfo
        extends TradeInfo {

    private PaymentServiceWebservice.UnionPayType unionPayType;

    public UnionPayTradeInfo () {
        super();
    }

    public UnionPayTradeInfo (String argSubject, String argDescription, BigDecimal argTotal,
                            String argBelongPatron, String argBelongCinema, String argBelongUser,
                            PaymentServiceWebservice.UnionPayType argUnionPayType) {
        // The six shared trade fields go to the parent constructor, and the pay type is stored as
        // given, null included.
        super(argSubject, argDescription, argTotal, argBelongPatron, argBelongCinema, argBelongUser);
        this.unionPayType = argUnionPayType;
    }

    @Override
    public Object getProperty(int i)
    {
        // Indices outside 0..6 return null.
        Object result = null;

        switch (i)
        {
            case 0:
                result = this.Subject;
                break;
            case 1:
                result = this.Description;
                break;
            case 2:
                result = this.Total;
                break;
            case 3:
                result = this.BelongPatron;
                break;
            case 4:
                result = this.BelongCinema;
                break;
            case 5:
                result = this.BelongUser;
                break;
            case 6:
                result = this.unionPayType;
                break;
            default:
                break;
        }

        return result;
    }

    @Override
    public int getPropertyCount() {
        // Equals the cases 0..6 handled by the three switches; changing one without the others
        // shifts the elements on the wire.
        return 7;
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {
        // Assigned before the switch, so every index gets the namespace, whether or not it is
        // handled.
        propertyInfo.namespace = KsoapWebserviceUtil.PSW_NAMESPACE_DATA;

        switch (i) {
            case 0:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "Subject";
                break;
            case 1:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "Description";
                break;
            case 2:
                propertyInfo.type = BigDecimal.class;
                propertyInfo.name = "Total";
                break;
            case 3:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "BelongPatron";
                break;
            case 4:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "BelongCinema";
                break;
            case 5:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "BelongUser";
                break;
            case 6:
                propertyInfo.type = PaymentServiceWebservice.UnionPayType.class;
                propertyInfo.name = "UnionPayType";
                break;
            default:
                break;
        }
    }

    @Override
    public void setProperty(int i, Object o) {
        switch (i) {
            case 0:
                // Each case converts the value with toString, so a null decoded value throws
                // NullPointerException.
                this.Subject = o.toString();
                break;
            case 1:
                this.Description = o.toString();
                break;
            case 2:
                // Text such as "30.00" becomes a BigDecimal with scale 2, and text that is not
                // numeric throws NumberFormatException.
                this.Total = new BigDecimal(o.toString());
                break;
            case 3:
                this.BelongPatron = o.toString();
                break;
            case 4:
                this.BelongCinema = o.toString();
                break;
            case 5:
                this.BelongUser = o.toString();
                break;
            case 6:
                // The text must match a UnionPayType constant name exactly, case included, or
                // valueOf throws IllegalArgumentException.
                this.unionPayType = PaymentServiceWebservice.UnionPayType.valueOf(o.toString());
                break;
            default:
                break;
        }
    }

    public PaymentServiceWebservice.UnionPayType getUnionPayType() {
        return unionPayType;
    }

    public void setUnionPayType(PaymentServiceWebservice.UnionPayType unionPayType) {
        this.unionPayType = unionPayType;
    }
}
