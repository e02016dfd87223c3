/*
 * Carries an Alipay trade request: the six trade fields inherited from TradeInfo plus an
 * AlipayType and a token, laid out as eight indexed ksoap2 properties under the PSW data
 * namespace. To encode, ksoap2 reads getPropertyCount, then asks getPropertyInfo for each index's
 * element name, type and namespace and getProperty for its value. To decode, it calls setProperty
 * with the same index. The three switch methods must therefore keep the same index order, and that
 * order is also the order of elements on the wire.
 */
package com.quanonix.ticket.model.complex;

import com.quanonix.ticket.webservice.wcf.KsoapWebserviceUtil;
import com.quanonix.ticket.webservice.wcf.PaymentServiceWebservice;

import java.math.BigDecimal;
import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;

public class AlipayTradeInfo
    extends TradeInfo
{
    private PaymentServiceWebservice.AlipayType alipayType;
    private String Token;

    public AlipayTradeInfo ()
    {
        super();
    }

    /**
     * The six common trade fields go to the parent constructor, and the Alipay type and token are
     * stored as given, with no null checks.
     */
    public AlipayTradeInfo (String argSubject, String argDescription, BigDecimal argTotal,
                            String argBelongPatron, String argBelongCinema, String argBelongUser,
                            PaymentServiceWebservice.AlipayType argAlipayType, String argToken)
    {
        super(argSubject, argDescription, argTotal, argBelongPatron, argBelongCinema, argBelongUser);
        this.alipayType = argAlipayType;
        this.Token = argToken;
    }

    @Override
    public Object getProperty(int i)
    {
        // Indices outside 0..7 fall through to default and return null.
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
                result = this.alipayType;
                break;
            case 7:
                result = this.Token;
                break;
            default:
                break;
        }

        return result;
    }

    @Override
    public int getPropertyCount()
    {
        // Must match the cases 0..7 handled by getProperty, getPropertyInfo and setProperty.
        return 8;
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo)
    {
        // The namespace is set before the switch, so every index gets it, even one with no case.
        propertyInfo.namespace = KsoapWebserviceUtil.PSW_NAMESPACE_DATA;

        switch (i)
        {
            case 0:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "Subject";
                break;
            case 1:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "Description";
                break;
            case 2:
                // Total is the one numeric field and is typed as BigDecimal; its decoded value
                // comes back through setProperty case 2.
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
                propertyInfo.type = PaymentServiceWebservice.AlipayType.class;
                propertyInfo.name = "AlipayType";
                break;
            case 7:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "Token";
                break;
            default:
                break;
        }
    }

    @Override
    public void setProperty(int i, Object o)
    {
        switch (i)
        {
            case 0:
                // Every case converts the value with toString, so a null value throws
                // NullPointerException.
                this.Subject = o.toString();
                break;
            case 1:
                this.Description = o.toString();
                break;
            case 2:
                // The decoded text is parsed again as a BigDecimal and keeps the scale that was
                // written, so "12.50" becomes 12.50 with scale 2; text that is not a decimal
                // number throws NumberFormatException.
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
                // The text must equal an AlipayType constant name exactly, case included, or
                // valueOf throws IllegalArgumentException.
                this.alipayType = PaymentServiceWebservice.AlipayType.valueOf(o.toString());
                break;
            case 7:
                this.Token = o.toString();
                break;
            default:
                break;
        }
    }

    public PaymentServiceWebservice.AlipayType getAlipayType()
    {
        return alipayType;
    }

    public void setAlipayType(PaymentServiceWebservice.AlipayType alipayType)
    {
        this.alipayType = alipayType;
    }

    public String getToken()
    {
        return Token;
    }

    public void setToken(String token)
    {
        this.Token = token;
    }
}
