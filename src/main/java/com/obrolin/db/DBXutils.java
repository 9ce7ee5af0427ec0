/*
 * Wraps xUtils DbManager calls on the FileBean table so callers get plain results instead of
 * DbException. Errors are logged through L and mapped to null, -1, false or nothing. Callers build
 * their DbManager from getDaoConfig.
 */
package com.obrolin.db;

import com.obrolin.bean.FileBean;
import com.obrolin.util.L;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

import java.util.List;

/**
 * 下载文件表（file）的数据库操作，DbException在这里处理
 */
public class DBXutils {

    private static final String TAG = "DBXutils";

    private DBXutils() {
    }

    public static DbManager.DaoConfig getDaoConfig() {
        // Every manager built from this config opens the same obrolin.db file at schema version 1.
        return new DbManager.DaoConfig()
                .setDbName("obrolin.db")
                .setDbVersion(1);
    }

    /**
     * 表还不存在时返回null
     */
    public static List<FileBean> findAll(DbManager db) {
        try {
            return db.findAll(FileBean.class);
        } catch (DbException e) {
            L.e(TAG, "findAll -|: " + e.getMessage());
            return null;
        }
    }

    /**
     * @return 删除的行数，出错时为-1
     */
    public static int delete(DbManager db, int id) {
        try {
            return db.delete(FileBean.class, WhereBuilder.b("id", "=", id));
        } catch (DbException e) {
            L.e(TAG, "delete -|: " + e.getMessage());
            return -1;
        }
    }

    /**
     * column列等于value的记录是否已存在
     */
    public static boolean findPath(DbManager db, String column, String value) {
        try {
            // column is used as given; an error also returns false, so "not found" and "failed"
            // look the same to the caller.
            return db.selector(FileBean.class).where(column, "=", value).findFirst() != null;
        } catch (DbException e) {
            L.e(TAG, "findPath -|: " + e.getMessage());
            return false;
        }
    }

    public static void insert(DbManager db, FileBean fileBean) {
        try {
            // Failures are only logged, so the caller cannot tell whether the row was saved;
            // update behaves the same way.
            db.save(fileBean);
        } catch (DbException e) {
            L.e(TAG, "insert -|: " + e.getMessage());
        }
    }

    public static void update(DbManager db, FileBean fileBean) {
        try {
            db.update(fileBean);
        } catch (DbException e) {
            L.e(TAG, "update -|: " + e.getMessage());
        }
    }
}
