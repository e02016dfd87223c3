package com.quanonix.ticket.ume;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
