/*
 * Serializes any Java enum as the plain text of its constant inside a SOAP element and reads it
 * back by name. The constructor fixes the enum class and its XML type name. That name is the
 * nested Enum annotation's mappingName when it is non-empty, and the class's simple name
 * otherwise. register then binds that name, the class and this marshal into an envelope under one
 * fixed data namespace.
 */
package com.quanonix.ticket.model.complex;

import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class MarshalEnum
        implements Marshal
{
    private final Class enumType;
    private final String enumMappingName;

    public MarshalEnum (Class enumType)
    {
        // Non-enum classes are rejected here because readInstance depends on Enum.valueOf.
        if (!enumType.isEnum()) throw new IllegalArgumentException("enumType MUST be a enumType.");

        this.enumType = enumType;
        Enum enumAnno = (Enum)this.enumType.getAnnotation(Enum.class);
        this.enumMappingName = enumAnno != null && !"".equals(enumAnno.mappingName()) ? enumAnno.mappingName() : this.enumType.getSimpleName();
    }

    public Object readInstance (XmlPullParser parser, String namespace, String name, PropertyInfo expected)
        throws IOException, XmlPullParserException
    {
        return java.lang.Enum.valueOf(this.enumType, parser.nextText());
    }

    public void writeInstance (XmlSerializer writer, Object object)
        throws IOException
    {
        // Writes toString, which for an enum is its constant name unless overridden, so
        // readInstance's valueOf can reverse it.
        writer.text(object.toString());
    }

    public void register (SoapSerializationEnvelope envelope)
    {
        envelope.addMapping("http://service.example/ticketing/mobile/data", enumMappingName, enumType, this);
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public static @interface Enum
    {
        public String mappingName () default "";
    }
}
