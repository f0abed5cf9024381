/*
 * Owns the app's single SQLite database of token and user tables and hands out cached ORMLite DAOs
 * for them. Both DAO classes get the shared instance through getInstance, which is bound to the
 * application context. Tables are created on first open.
 */
package com.solsator.www.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import lanritra.unity.db.TokenDb;
import lanritra.unity.db.UserDb;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "sqlite-ttwaimai.db";
    /**
     * Raising this runs onUpgrade, which drops and recreates both tables, losing stored tokens and
     * users.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Keyed by the entity's simple class name. Each DAO is built on first request and reused
     * afterwards.
     */
    private Map<String, Dao> daoCache = new HashMap<String, Dao>();

    private static DatabaseHelper instance;

    public static synchronized DatabaseHelper getInstance(Context context) {
        // Only the application context is kept, so the helper never holds an activity.
        context = context.getApplicationContext();

        if (null == instance) {
            synchronized (DatabaseHelper.class) {
                if (null == instance) {
                    instance = new DatabaseHelper(context);
                }
            }
        }

        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public synchronized Dao getDao(Class clazz) throws SQLException {
        Dao dao = null;
        String className = clazz.getSimpleName();

        if (daoCache.containsKey(className)) {
            dao = daoCache.get(className);
        }
        if (null == dao) {
            dao = super.getDao(clazz);
            daoCache.put(className, dao);
        }
        return dao;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, TokenDb.class);
            TableUtils.createTable(connectionSource, UserDb.class);
        } catch (SQLException e) {
            // A table-creation failure is only printed, and onCreate still returns normally.
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // With the true flag, errors for a table that does not exist are ignored, so the
            // upgrade proceeds even after a partial onCreate.
            TableUtils.dropTable(connectionSource, TokenDb.class, true);
            TableUtils.dropTable(connectionSource, UserDb.class, true);
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
