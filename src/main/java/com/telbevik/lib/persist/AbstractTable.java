package com.telbevik.lib.persist;

import android.database.sqlite.SQLiteDatabase;

/**
 * 表结构抽象类，由{@link AbstractDBHelper}在建库和升级时调用
 *
 * @param <T> 表中一行对应的实体类型
 */
public abstract class AbstractTable<T> {

    /**
     * 创建表
     */
    public abstract void onCreate(SQLiteDatabase db);

    /**
     * 升级表，降级时oldVersion大于newVersion
     */
    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * 表创建时的数据库版本号
     */
    public abstract int getCreateVersion();
}
