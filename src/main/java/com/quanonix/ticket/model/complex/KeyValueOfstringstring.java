/*
 * Lets the ksoap2 serializer read and write one string key and value through the KvmSerializable
 * index protocol. Index 0 is Key and index 1 is Value in getProperty, getPropertyInfo and
 * setProperty alike, and getPropertyCount reports 2, so the serializer visits exactly those two;
 * all four methods must change together.
 */
package com.quanonix.ticket.model.complex;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * One entry of a WCF Dictionary&lt;string, string&gt; (element of AdditionInfo).
 */
public class KeyValueOfstringstring
    implements KvmSerializable
{
    private String Key;
    private String Value;

    /**
     * Leaves both fields null so they can be filled later through setProperty.
     */
    public KeyValueOfstringstring ()
    {
    }

    public KeyValueOfstringstring (String key, String value)
    {
        this.Key = key;
        this.Value = value;
    }

    @Override
    public Object getProperty(int i)
    {
        // Any index other than 0 or 1 yields null.
        String result = null;

        switch (i)
        {
            case 0:
                result = this.Key;
                break;
            case 1:
                result = this.Value;
                break;
            default:
                break;
        }

        return result;
    }

    @Override
    public int getPropertyCount()
    {
        return 2;
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo)
    {
        // Set before the switch, so even an unknown index receives this namespace while its type
        // and name stay untouched.
        propertyInfo.namespace = "http://schemas.microsoft.com/2003/10/Serialization/Arrays";

        switch (i)
        {
            case 0:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "Key";
                break;
            case 1:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "Value";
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
                // Because of toString, a null value throws NullPointerException, and a non-string
                // value is stored as its text form.
                this.Key = o.toString();
                break;
            case 1:
                this.Value = o.toString();
                break;
            default:
                break;
        }
    }
}
