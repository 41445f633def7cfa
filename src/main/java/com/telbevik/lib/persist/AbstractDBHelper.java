/*
 * Base SQLiteOpenHelper that hands schema work to the table objects returned by getTables. On
 * create, every table creates itself. On upgrade or downgrade, the subclass hooks onPreUpgrade and
 * onPostUpgrade surround a pass over the tables. For each table, that pass decides from its
 * creation version whether to upgrade the table or create it from scratch. A null table array
 * makes both paths return at once, and in the upgrade path the hooks are skipped as well.
 */
package com.telbevik.lib.persist;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 使用{@link #getTables()}来获得所有的表结构
 * 在{@link #onCreate(SQLiteDatabase)}阶段调用所有表的{@link AbstractTable#onCreate(SQLiteDatabase)}
 * 在{@link #onUpgrade(SQLiteDatabase, int, int)}阶段调用表的{@link AbstractTable#onUpgrade(SQLiteDatabase, int, int)}
 * Description : {@link SQLiteOpenHelper}抽象类
 */
@Deprecated
public abstract class AbstractDBHelper extends SQLiteOpenHelper {

    /**
     * Holds the array most recently returned by getTables; it is fetched again in each lifecycle
     * callback.
     */
    private AbstractTable<?>[] mTables;

    /**
     * @param name    数据库名字
     * @param factory 游标工厂
     * @param version 数据库版本号
     * @see SQLiteOpenHelper#SQLiteOpenHelper(Context, String, SQLiteDatabase.CursorFactory,
     * int)
     */
    public AbstractDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                            int version) {
        super(context, name, factory, version);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        mTables = getTables();
        if (mTables == null) {
            return;
        }

        for (AbstractTable<?> table : mTables) {
            table.onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        mTables = getTables();
        if (mTables == null) {
            return;
        }

        onPreUpgrade(db, oldVersion, newVersion);

        for (AbstractTable table : mTables) {
            int createVersion = table.getCreateVersion();
            // With createVersion 3, an upgrade from 3 to 4 calls onUpgrade, an upgrade from 2 to 4
            // calls onCreate because the table did not exist yet, and an upgrade from 1 to 2
            // leaves the table untouched.
            if (oldVersion < newVersion) {// 升级操作
                if (oldVersion >= createVersion) {
                    table.onUpgrade(db, oldVersion, newVersion);
                } else if (newVersion >= createVersion) {
                    table.onCreate(db);
                }
            } else {// 降级操作
                // When oldVersion is not below newVersion, every table gets onUpgrade, whatever
                // its creation version.
                table.onUpgrade(db, oldVersion, newVersion);
            }
        }

        onPostUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Downgrades are routed through onUpgrade, so the else branch of the table loop handles
        // them.
        onUpgrade(db, oldVersion, newVersion);
    }

    protected void dropAll() {

    }

    /**
     * 获取声明的所有表
     */
    protected abstract AbstractTable<?>[] getTables();

    /**
     * 数据库更新之前做的额外操作
     * 不能进行创建以及删除表的数据库操作
     */
    protected abstract void onPreUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * 数据库更新之后做的额外操作
     * 不能进行创建以及删除表的数据库操作
     */
    protected abstract void onPostUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

}
