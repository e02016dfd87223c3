/*
 * Holds a verification request as a receiver string and a key string, exposed to ksoap2 as two
 * string properties under the ASW data namespace, with Reciever at index 0 and Key at index 1. The
 * element names are written exactly as spelled in getPropertyInfo.
 */
package com.quanonix.ticket.model.complex;

import com.quanonix.ticket.webservice.wcf.KsoapWebserviceUtil;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class VerifyRequestInfo
    implements KvmSerializable
{
    private String Reciever;
    private String Key;

    public VerifyRequestInfo ()
    {
        // nothing todo ...
    }

    public VerifyRequestInfo (String reciever, String key)
    {
        this.Reciever = reciever;
        this.Key = key;
    }

    @Override
    public Object getProperty(int i)
    {
        // Indices other than 0 and 1 return null.
        String result = null;

        switch(i)
        {
            case 0:
                result = this.Reciever;
                break;
            case 1:
                result = this.Key;
                break;
            default:
                break;
        }

        return result;
    }

    @Override
    public int getPropertyCount()
    {
        // Equals the number of cases in each switch.
        return 2;
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo)
    {
        // Assigned before the switch, so indices that are not handled still carry the namespace.
        propertyInfo.namespace = KsoapWebserviceUtil.ASW_NAMESPACE_DATA;

        switch (i)
        {
            case 0:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "Reciever";
                break;
            case 1:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "Key";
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
                // Both cases convert the value with toString, so a decoded null throws
                // NullPointerException; other indices are ignored.
                this.Reciever = o.toString();
                break;
            case 1:
                this.Key = o.toString();
                break;
            default:
                break;
        }
    }

    public String getReciever()
    {
        return Reciever;
    }

    public void setReciever(String reciever)
    {
        this.Reciever = reciever;
    }

    public String getKey()
    {
        return Key;
    }

    public void setKey(String key)
    {
        this.Key = key;
    }
}
