package com.quanonix.ticket;

public final class R {
    public static final com.quanonix.ticket.ume.R.anim anim = new com.quanonix.ticket.ume.R.anim();
    public static final com.quanonix.ticket.ume.R.array array = new com.quanonix.ticket.ume.R.array();
    public static final com.quanonix.ticket.ume.R.attr attr = new com.quanonix.ticket.ume.R.attr();
    public static final com.quanonix.ticket.ume.R.bool bool = new com.quanonix.ticket.ume.R.bool();
    public static final com.quanonix.ticket.ume.R.color color = new com.quanonix.ticket.ume.R.color();
    public static final com.quanonix.ticket.ume.R.dimen dimen = new com.quanonix.ticket.ume.R.dimen();
    public static final com.quanonix.ticket.ume.R.drawable drawable = new com.quanonix.ticket.ume.R.drawable();
    public static final com.quanonix.ticket.ume.R.id id = new com.quanonix.ticket.ume.R.id();
    public static final com.quanonix.ticket.ume.R.integer integer = new com.quanonix.ticket.ume.R.integer();
    public static final com.quanonix.ticket.ume.R.layout layout = new com.quanonix.ticket.ume.R.layout();
    public static final com.quanonix.ticket.ume.R.menu menu = new com.quanonix.ticket.ume.R.menu();
    public static final com.quanonix.ticket.ume.R.raw raw = new com.quanonix.ticket.ume.R.raw();
    public static final com.quanonix.ticket.ume.R.string string = new com.quanonix.ticket.ume.R.string();
    public static final com.quanonix.ticket.ume.R.style style = new com.quanonix.ticket.ume.R.style();
    public static final com.quanonix.ticket.ume.R.styleable styleable = new com.quanonix.ticket.ume.R.styleable();
}
