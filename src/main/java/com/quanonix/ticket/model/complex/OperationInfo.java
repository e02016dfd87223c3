/*
 * Describes one payment operation as a parameters string plus an OperationType value, exposed to
 * ksoap2 as two indexed properties under the PSW data namespace. The index order, Parameters then
 * Type, is shared by getProperty, getPropertyInfo and setProperty, and it sets the element order
 * on the wire.
 */
package com.quanonix.ticket.model.complex;

import com.quanonix.ticket.webservice.wcf.KsoapWebserviceUtil;
import com.quanonix.ticket.webservice.wcf.PaymentServiceWebservice;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class OperationInfo
    implements KvmSerializable
{
    private String                Parameters;
    private PaymentServiceWebservice.OperationType Type;

    public OperationInfo ()
    {
        // nothing todo ...
    }

    public OperationInfo (String parameters, PaymentServiceWebservice.OperationType type)
    {
        this.Parameters = parameters;
        this.Type = type;
    }

    @Override
    public Object getProperty(int i)
    {
        // Indices other than 0 and 1 return null.
        Object result = null;

        switch(i)
        {
            case 0:
                result = this.Parameters;
                break;
            case 1:
                result = this.Type;
                break;
            default:
                break;
        }

        return result;
    }

    @Override
    public int getPropertyCount()
    {
        // Must match the two cases in each switch.
        return 2;
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo)
    {
        // Assigned before the switch, so indices outside 0..1 get the namespace but no name or
        // type.
        propertyInfo.namespace = KsoapWebserviceUtil.PSW_NAMESPACE_DATA;

        switch (i)
        {
            case 0:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "Parameters";
                break;
            case 1:
                propertyInfo.type = PaymentServiceWebservice.OperationType.class;
                propertyInfo.name = "Type";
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
                // Both cases call toString on the decoded value, so a null value throws
                // NullPointerException.
                this.Parameters = o.toString();
                break;
            case 1:
                // The decoded text must match an OperationType constant name exactly, or valueOf
                // throws IllegalArgumentException.
                this.Type = PaymentServiceWebservice.OperationType.valueOf(o.toString());
                break;
            default:
                break;
        }
    }

    public PaymentServiceWebservice.OperationType getType()
    {
        return Type;
    }

    public void setType(PaymentServiceWebservice.OperationType type)
    {
        this.Type = type;
    }

    public String getParameters()
    {
        return Parameters;
    }

    public void setParameters(String parameters)
    {
        this.Parameters = parameters;
    }
}
