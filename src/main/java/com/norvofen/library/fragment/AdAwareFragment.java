package com.norvofen.library.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the library's fragments.
 */
public class AdAwareFragment extends Fragment {
}
