/*
 * Lets an implementer take a back press and answer with a boolean.
 */
package com.calnotro.hartnissan.listener;

public interface OnBackPressedListener {
    boolean onBackPressed();
}
