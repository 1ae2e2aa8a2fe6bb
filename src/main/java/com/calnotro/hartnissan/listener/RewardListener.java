/*
 * Two callbacks for a rewards list, for item and delete taps, each with the row position.
 */
package com.calnotro.hartnissan.listener;

public interface RewardListener {
    void handleRewardsListOnClick(int position);

    void handleRewardsDeleteOnClick(int position);
}
