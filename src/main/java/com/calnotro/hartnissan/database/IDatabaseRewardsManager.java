/*
 * Rewards card operations implemented by DatabaseManager; getRewardById returns null when no card
 * has that id.
 */
package com.calnotro.hartnissan.database;

import com.calnotro.hartnissan.dao.DBRewards;

import java.util.List;

public interface IDatabaseRewardsManager {

    List<DBRewards> listRewards();

    DBRewards getRewardById(long id);

    void insertRewardInfo(DBRewards reward);

    void updateRewardInfo(DBRewards reward);

    boolean deleteRewardById(Long id);
}
