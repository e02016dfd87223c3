/*
 * Empty common base class for fragment-hosting screens; it adds nothing to FragmentActivity.
 */
package com.quanonix.ticket.activity;

import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {

}
