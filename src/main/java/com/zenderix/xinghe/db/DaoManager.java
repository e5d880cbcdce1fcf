/*
 * Holds one process-wide greenDAO database handle: init opens dao.db through the generated
 * DevOpenHelper and builds a DaoMaster plus a default DaoSession, and the DAO getters read from
 * whichever session is current. init must run before any other instance method, since
 * getNewSession dereferences mDaoMaster and the DAO getters dereference mDaoSession.
 */
package com.zenderix.xinghe.db;

import com.zenderix.xinghe.dao.DaoMaster;
import com.zenderix.xinghe.dao.DaoSession;
import com.zenderix.xinghe.dao.SplashEntryDao;
import com.zenderix.xinghe.dao.UserDao;
import com.zenderix.xinghe.utils.Utils;

/**
 * 功能：使用GreenDao相关操作的管理者
 */

public class DaoManager {

    private static final String DB="dao.db";

    private static volatile DaoManager mInstance;

    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;

    private DaoManager() {
    }

    public static DaoManager getInstance() {
        if (mInstance == null) {
            synchronized (DaoManager.class) {
                if (mInstance == null) {
                    mInstance = new DaoManager();
                }
            }
        }
        return mInstance;
    }

    public void init(){
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(Utils.getApp(), DB, null);
        mDaoMaster = new DaoMaster(helper.getWritableDatabase());
        mDaoSession = mDaoMaster.newSession();

    }

    /**
     * @return 新创建的DaoSession，同时替换当前保存的DaoSession
     */
    public DaoSession getNewSession() {
        // Replacing the stored session means later getUserDao and getSplashEntryDao calls also use
        // this new session instead of the one created in init.
        mDaoSession = mDaoMaster.newSession();
        return mDaoSession;
    }

    public UserDao getUserDao(){
        return  mDaoSession.getUserDao();
    }

    public SplashEntryDao getSplashEntryDao(){
        return mDaoSession.getSplashEntryDao();
    }



}
