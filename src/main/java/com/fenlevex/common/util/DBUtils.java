package com.fenlevex.common.util;

import com.fenlevex.MyApplication;

import java.util.List;

import me.greendao.bean.HaoTiKuControl;
import me.greendao.dao.HaoTiKuControlDao;

/**
 * 本地记录查询
 */
public class DBUtils {

    /**
     * The control row (collected, excluded, right or wrong) of one question for one user, or null
     * when the user has none yet.
     */
    public static HaoTiKuControl searchControl(SharePreferenceUtil share, String questionId, String username) {
        // The DAO is null until MyApplication has opened the database.
        List<HaoTiKuControl> list = MyApplication.getHaoTiKuControlDao().queryBuilder()
                .where(HaoTiKuControlDao.Properties.Id.eq(questionId), HaoTiKuControlDao.Properties.Username.eq(username))
                .list();
        // If several rows match, the first one is used.
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * The number of questions the user last answered right.
     */
    public static int searchControlR(String username) {
        // Counts this user's rows whose Is_right is 1. Rows with any other value are not counted.
        return (int) MyApplication.getHaoTiKuControlDao().queryBuilder()
                .where(HaoTiKuControlDao.Properties.Username.eq(username), HaoTiKuControlDao.Properties.Is_right.eq(1))
                .count();
    }
}
