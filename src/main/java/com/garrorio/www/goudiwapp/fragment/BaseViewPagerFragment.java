package com.garrorio.www.goudiwapp.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the fragments shown in the goods detail page (GoodMainFragment).
 */
public class BaseViewPagerFragment extends Fragment {
}
