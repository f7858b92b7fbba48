/*
 * Runs once per process start, before any activity, and fills the static state that other code
 * reads: a device id kept in preferences, the installed version code, the HTTP base url taken from
 * a string resource, and one greenDAO session on the local database haotiku.db. The three getters
 * hand out DAOs from that single session and return null until onCreate has built it.
 */
package com.fenlevex;

import android.app.Application;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.fenlevex.common.http.HttpAsynRequest;
import com.fenlevex.common.util.SharePreferenceUtil;

import java.util.UUID;

import me.greendao.dao.DaoMaster;
import me.greendao.dao.DaoSession;
import me.greendao.dao.HaoTiKuControlDao;
import me.greendao.dao.HaoTiKuDao;
import me.greendao.dao.HaoTiKuDayDao;

public class MyApplication extends Application {
    //设备号，作为请求的device参数
    public static String uniqueId;
    //版本号，如60显示为6.0
    public static int versionCode;

    /**
     * Set only in onCreate; every DAO getter below reads it, so they all share one session and its
     * identity cache.
     */
    private static DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        // The device id is made once and kept in the preferences, so it stays the same across
        // starts.
        SharePreferenceUtil share = new SharePreferenceUtil(this);
        uniqueId = share.getString("device_id");
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = UUID.randomUUID().toString();
            share.putString("device_id", uniqueId);
        }
        try {
            // If the package lookup throws, the exception is only printed and versionCode stays at
            // its default of 0.
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Set before any request can be sent, because HttpAsynRequest prefixes this url to every
        // relative url it is given.
        HttpAsynRequest.setBaseUrl(getString(R.string.server_url));
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "haotiku.db", null);
        // getWritableDatabase opens the file, or creates it if it does not exist, on the main
        // thread during startup.
        daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    /**
     * 题库
     */
    public static HaoTiKuDao getAnswerDao() {
        return daoSession == null ? null : daoSession.getHaoTiKuDao();
    }

    /**
     * 收藏、剔除、对错记录
     */
    public static HaoTiKuControlDao getHaoTiKuControlDao() {
        return daoSession == null ? null : daoSession.getHaoTiKuControlDao();
    }

    /**
     * 每日一题
     */
    public static HaoTiKuDayDao getHaoTiKuDayDao() {
        return daoSession == null ? null : daoSession.getHaoTiKuDayDao();
    }
}
