/*
 * Checks the order in which AbstractDBHelper calls its tables. A new database creates every table.
 * An upgrade upgrades tables whose create version is not above the old version, creates those
 * above it up to the new version, and skips later ones. A downgrade upgrades every table. Each
 * hook appends a line to calls, and the whole list is compared.
 */
package com.telbevik.lib.persist;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbstractDBHelperTest {

    private final List<String> calls = new ArrayList<>();

    /**
     * Creates a real table, so sqlite_master can be checked, but only records upgrades.
     */
    private class Table extends AbstractTable<Object> {
        private final String name;
        private final int createVersion;

        Table(String name, int createVersion) {
            this.name = name;
            this.createVersion = createVersion;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + name + " (id INTEGER PRIMARY KEY)");
            calls.add("create " + name);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            calls.add("upgrade " + name + " " + oldVersion + "->" + newVersion);
        }

        @Override
        public int getCreateVersion() {
            return createVersion;
        }
    }

    /**
     * Every helper opens the same file shop.db, so helpers with different versions act on one
     * database in turn.
     */
    private class Helper extends AbstractDBHelper {
        Helper(Context context, int version) {
            super(context, "shop.db", null, version);
        }

        @Override
        protected AbstractTable<?>[] getTables() {
            return new AbstractTable<?>[] {new Table("orders", 1), new Table("carts", 2),
                new Table("coupons", 3), new Table("later", 4)};
        }

        @Override
        protected void onPreUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            calls.add("pre " + oldVersion + "->" + newVersion);
        }

        @Override
        protected void onPostUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            calls.add("post " + oldVersion + "->" + newVersion);
        }
    }

    private static long tableCount(SQLiteDatabase db, String name) {
        return DatabaseUtils.longForQuery(db,
                "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] {name});
    }

    @Test
    public void createUpgradeAndDowngradeReachEachTableByItsVersion() {
        Context context = RuntimeEnvironment.getApplication();
        Helper first = new Helper(context, 1);
        // getWritableDatabase is what opens the file and runs creation or upgrade; constructing
        // the helper does not.
        first.getWritableDatabase();
        first.close();
        // later is created even though its create version 4 is above the database version 1.
        assertEquals(Arrays.asList("create orders", "create carts", "create coupons", "create later"), calls);

        // Rebuilds the file at version 1 with only orders, the starting point for the upgrade
        // below.
        context.deleteDatabase("shop.db");
        calls.clear();
        new Helper(context, 1) {
            @Override
            protected AbstractTable<?>[] getTables() {
                return new AbstractTable<?>[] {new Table("orders", 1)};
            }
        }.getWritableDatabase().close();
        calls.clear();

        Helper third = new Helper(context, 3);
        SQLiteDatabase db = third.getWritableDatabase();
        // Trace for 1 to 3: orders has create version 1, not above 1, so it upgrades. carts 2 and
        // coupons 3 lie above 1 and up to 3, so they are created. later 4 is beyond 3 and skipped.
        // pre and post bracket the table steps.
        assertEquals(Arrays.asList("pre 1->3", "upgrade orders 1->3", "create carts", "create coupons",
                "post 1->3"), calls);
        assertEquals(1, tableCount(db, "coupons"));
        assertEquals(0, tableCount(db, "later"));
        third.close();

        calls.clear();
        new Helper(context, 2).getWritableDatabase().close();
        // Old 3 above new 2 is a downgrade, and every table gets onUpgrade with those versions,
        // later too, though the file holds no such table.
        assertEquals(Arrays.asList("pre 3->2", "upgrade orders 3->2", "upgrade carts 3->2",
                "upgrade coupons 3->2", "upgrade later 3->2", "post 3->2"), calls);
    }
}
