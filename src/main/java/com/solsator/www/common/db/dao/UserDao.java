/*
 * Loads, saves or wipes the stored user in the shared database through a DAO fetched at
 * construction.
 */
package com.solsator.www.common.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.solsator.www.common.db.DatabaseHelper;

import java.sql.SQLException;

import lanritra.unity.db.UserDb;

public class UserDao {


    private Dao<UserDb, Integer> dao;
    private DatabaseHelper dbHelper;

    public UserDao(Context context) {
        try {
            dbHelper = DatabaseHelper.getInstance(context);
            dao = dbHelper.getDao(UserDb.class);
        } catch (SQLException e) {
            // On failure the error is only printed and dao stays null.
            e.printStackTrace();
        }
    }


    public void save(UserDb user) {
        try {
            // Updates the row with the same id if one exists, otherwise inserts. Saving the same
            // user twice leaves one row.
            dao.createOrUpdate(user);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void clear() {
        try {
            DeleteBuilder<UserDb, Integer> deleteBuilder = dao.deleteBuilder();
            // Removes every row in the user table. Called from SessionManager.clearUser.
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public UserDb queryUser() {
        UserDb user = null;
        try {
            QueryBuilder<UserDb, Integer> queryBuilder = dao.queryBuilder();
            // Returns the first row with no ordering. Returns null when the table is empty or the
            // query fails.
            user = queryBuilder.queryForFirst();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return user;
    }


}
