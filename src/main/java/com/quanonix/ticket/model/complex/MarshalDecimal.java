/*
 * Maps xsd:decimal values to BigDecimal in ksoap2. Reading parses an element's text, and writing
 * emits the object's toString. register must be called on an envelope before that envelope
 * serializes or parses such values.
 */
package com.quanonix.ticket.model.complex;

import java.io.IOException;
import java.math.BigDecimal;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Maps BigDecimal to xsd:decimal and back.
 */
public class MarshalDecimal
        implements Marshal
{
    public Object readInstance (XmlPullParser parser, String namespace, String name, PropertyInfo expected)
        throws IOException, XmlPullParserException
    {
        // Text that is not a decimal, an empty element included, throws NumberFormatException;
        // "12.50" is kept with scale 2.
        return new BigDecimal(parser.nextText());
    }

    public void writeInstance (XmlSerializer writer, Object object)
        throws IOException
    {
        writer.text(object.toString());
    }

    public void register (SoapSerializationEnvelope envelope)
    {
        envelope.addMapping("http://www.w3.org/2001/XMLSchema", "decimal", BigDecimal.class, this);
    }
}
