/*
 * Reads and writes token rows in the shared database through a DAO fetched at construction. A new
 * instance on each call reuses the helper's cached DAO.
 */
package com.solsator.www.common.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.solsator.www.common.db.DatabaseHelper;

import java.sql.SQLException;

import lanritra.unity.db.TokenDb;

public class TokenDao {


    private Dao<TokenDb, Integer> dao;
    private DatabaseHelper dbHelper;

    public TokenDao(Context context) {
        try {
            dbHelper = DatabaseHelper.getInstance(context);
            dao = dbHelper.getDao(TokenDb.class);
        } catch (SQLException e) {
            // On failure the error is only printed and dao stays null.
            e.printStackTrace();
        }
    }


    public void insert(TokenDb token) {
        try {
            // Each call adds a new row and keeps existing ones. queryToken takes the first row
            // without any ordering.
            dao.create(token);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public TokenDb queryToken() {
        TokenDb token = null;
        try {
            QueryBuilder<TokenDb, Integer> queryBuilder = dao.queryBuilder();
            token = queryBuilder.queryForFirst();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return token;
    }


}
