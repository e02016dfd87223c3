/*
 * Exposes a list of key/value entries to ksoap2 as a repeated element, with one property per list
 * entry, so the number of serialized elements follows the list size.
 */
package com.quanonix.ticket.model.complex;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * a list of KeyValueOfstringstring entries, each serialized as an element
 * of the Microsoft serialization arrays namespace.
 */
public class AdditionInfo
        extends Vector<KeyValueOfstringstring>
        implements KvmSerializable
{
    private static final long serialVersionUID = 7926105357993347937L;

    public AdditionInfo ()
    {
        // nothing todo ...
    }

    /**
     * Index i is the list position, and Vector.get throws on an index outside 0..size()-1.
     */
    @Override
    public Object getProperty(int i)
    {
        return this.get(i);
    }

    @Override
    public int getPropertyCount()
    {
        return this.size();
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo)
    {
        propertyInfo.namespace = "http://schemas.microsoft.com/2003/10/Serialization/Arrays";
        propertyInfo.name = "KeyValueOfstringstring";
    }

    /**
     * Parsing appends each decoded child and ignores the index, so entries keep their arrival
     * order; an object that is not a KeyValueOfstringstring throws ClassCastException.
     */
    @Override
    public void setProperty(int i, Object o)
    {
        this.add((KeyValueOfstringstring)o);
    }
}
