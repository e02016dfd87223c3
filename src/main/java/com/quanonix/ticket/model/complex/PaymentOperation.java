/*
 * Pairs an operation name with its parameter string and exposes both to ksoap2 as two string
 * properties in the PSW data namespace, with Name at index 0 and Parameters at index 1 in all
 * three switch methods.
 */
package com.quanonix.ticket.model.complex;

import com.quanonix.ticket.webservice.wcf.KsoapWebserviceUtil;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class PaymentOperation
    implements KvmSerializable
{
    private String Name;
    private String Parameters;

    public PaymentOperation ()
    {
        // nothing todo ...
    }

    public PaymentOperation (String name, String parameters)
    {
        this.Name = name;
        this.Parameters = parameters;
    }

    @Override
    public Object getProperty(int i)
    {
        // Declared as String because both properties are strings; indices other than 0 and 1
        // return null.
        String result = null;

        switch(i)
        {
            case 0:
                result = this.Name;
                break;
            case 1:
                result = this.Parameters;
                break;
            default:
                break;
        }

        return result;
    }

    @Override
    public int getPropertyCount()
    {
        // Must stay equal to the number of cases handled in the switches.
        return 2;
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo)
    {
        // Set before the switch, so even an index with no case carries the namespace.
        propertyInfo.namespace = KsoapWebserviceUtil.PSW_NAMESPACE_DATA;

        switch (i)
        {
            case 0:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "Name";
                break;
            case 1:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "Parameters";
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
                // Values are stored through toString, so a decoded null throws
                // NullPointerException; other indices are ignored.
                this.Name = o.toString();
                break;
            case 1:
                this.Parameters = o.toString();
                break;
            default:
                break;
        }
    }

    public String getName()
    {
        return Name;
    }

    public void setName(String name)
    {
        this.Name = name;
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
