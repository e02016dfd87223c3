/*
 * Empty base for the fragments shown, adding nothing to the support-library Fragment.
 */
package com.quanonix.ticket.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
