package com.quanonix.ticket.model.complex;

import java.math.BigDecimal;

import org.ksoap2.serialization.KvmSerializable;

/**
 * The six trade fields shared by AlipayTradeInfo and UnionPayTradeInfo, which send them as
 * properties 0-5 (Subject, Description, Total, BelongPatron, BelongCinema, BelongUser).
 */
public abstract class TradeInfo
    implements KvmSerializable
{
    protected String     Subject;
    protected String     Description;
    /**
     * Total is a BigDecimal, so it is sent through the xsd:decimal mapping that MarshalDecimal
     * registers on the envelope.
     */
    protected BigDecimal Total;
    protected String     BelongPatron;
    protected String     BelongCinema;
    protected String     BelongUser;

    /**
     * Leaves every field null until values are set.
     */
    public TradeInfo ()
    {
    }

    public TradeInfo (String subject, String description, BigDecimal total,
                      String belongPatron, String belongCinema, String belongUser)
    {
        this.Subject = subject;
        this.Description = description;
        this.Total = total;
        this.BelongPatron = belongPatron;
        this.BelongCinema = belongCinema;
        this.BelongUser = belongUser;
    }
}
