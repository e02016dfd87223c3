/*
 * Wraps a single identifier and exposes it to ksoap2 as one string property, Identifier, at index
 * 0 under the ASW data namespace. The field is protected, so subclass code can read and assign it
 * directly.
 */
package com.quanonix.ticket.model.complex;

import com.quanonix.ticket.webservice.wcf.KsoapWebserviceUtil;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class UserCredential
    implements KvmSerializable
{
    protected String Identifier;

    public UserCredential ()
    {
        // nothing todo ...
    }

    public UserCredential (String identifier)
    {
        this.Identifier = identifier;
    }

    @Override
    public Object getProperty(int i)
    {
        // Only index 0 yields a value; any other index returns null.
        String result = null;

        switch(i)
        {
            case 0:
                result = this.Identifier;
                break;
            default:
                break;
        }

        return result;
    }

    @Override
    public int getPropertyCount()
    {
        return 1;
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo)
    {
        // Set before the switch, so indices other than 0 still get the namespace.
        propertyInfo.namespace = KsoapWebserviceUtil.ASW_NAMESPACE_DATA;

        switch (i)
        {
            case 0:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "Identifier";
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
                // Calling toString on the decoded value means a null value throws
                // NullPointerException.
                this.Identifier = o.toString();
                break;
            default:
                break;
        }
    }

    public String getIdentifier()
    {
        return Identifier;
    }

    public void setIdentifier(String identifier)
    {
        this.Identifier = identifier;
    }
}
