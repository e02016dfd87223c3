/*
 * Empty common base class for the app's screens; it adds nothing to Activity.
 */
package com.quanonix.ticket.activity;

import android.app.Activity;

public class BaseActivity extends Activity{

}
