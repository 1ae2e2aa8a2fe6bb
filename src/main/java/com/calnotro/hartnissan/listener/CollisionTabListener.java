/*
 * Callback that receives the position of a selected tab.
 */
package com.calnotro.hartnissan.listener;

public interface CollisionTabListener {
    void setTabListenerView(int position);
}
