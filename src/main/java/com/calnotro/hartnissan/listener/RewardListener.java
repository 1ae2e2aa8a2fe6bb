package com.calnotro.hartnissan.listener;

public interface RewardListener {
    void handleRewardsListOnClick(int position);

    void handleRewardsdelteOnClick(int position);
}
