/*
 * Callback that hands a Fragment to its implementer to change screens.
 */
package com.calnotro.hartnissan.listener;

import androidx.fragment.app.Fragment;

public interface OnFragmentChangeListener {
    void fragmentChange(Fragment fragment);
}
