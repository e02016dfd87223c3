/*
 * Extends UserCredential for ksoap2 so that a login carries two string properties: Identifier, a
 * field inherited from the superclass, and Password, declared here. The index order, 0 then 1, is
 * the same in getProperty, getPropertyInfo and setProperty, and getPropertyCount fixes the count
 * at 2, so these four methods must change together.
 */
package com.quanonix.ticket.model.complex;

import com.quanonix.ticket.webservice.wcf.KsoapWebserviceUtil;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;

/**
 * A UserCredential plus a Password, sent as two properties in the ASW data namespace.
 */
public class PasswordCredential
    extends UserCredential
{
    protected String Password;

    public PasswordCredential ()
    {
        super();
    }

    public PasswordCredential (String identifier, String password)
    {
        super(identifier);
        this.Password = password;
    }

    @Override
    public Object getProperty(int i)
    {
        String result = null;

        switch(i)
        {
            case 0:
                result = this.Identifier;
                break;
            case 1:
                result = this.Password;
                break;
            default:
                break;
        }

        return result;
    }

    @Override
    public int getPropertyCount()
    {
        // Overrides whatever UserCredential reports, so only Identifier and Password are
        // serialized for this type.
        return 2;
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo)
    {
        // Both properties share the namespace constant from KsoapWebserviceUtil; it is set before
        // the switch, so an out-of-range index changes only the namespace.
        propertyInfo.namespace = KsoapWebserviceUtil.ASW_NAMESPACE_DATA;

        switch (i)
        {
            case 0:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "Identifier";
                break;
            case 1:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "Password";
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
                // toString means a null value throws NullPointerException; any other object is
                // stored as its text.
                this.Identifier = o.toString();
                break;
            case 1:
                this.Password = o.toString();
                break;
            default:
                break;
        }
    }
}
