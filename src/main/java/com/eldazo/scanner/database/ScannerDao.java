/*
 * Builds and runs parameterized INSERT, UPDATE, DELETE and SELECT statements against the table the
 * caller names, taking column names from map keys. Each public method opens the database through
 * openDatabase, converts every lowerCamel key to an UPPER_UNDERSCORE column name, and binds the
 * map values as ? arguments in the same iteration order. Each then closes the database in a
 * finally block. Failures are printed and reported as false, or as null for select, which also
 * returns null when no row matches. Query rows come back as UpperUnderscoreMap lists built by
 * JsonConverter.cursorToItems.
 */
package com.eldazo.scanner.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.common.base.CaseFormat;

import com.eldazo.scanner.common.util.JsonConverter;
import com.eldazo.scanner.model.UpperUnderscoreMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * DOT_INFO, DOT_SCAN_HISTORY 테이블의 insert, update, delete, select 기능을 수행하는 DAO Class
 */
public class ScannerDao
{

    private ScannerDbHelper dbHelper = null;
    private SQLiteDatabase database = null;
    /**
     * When false, openDatabase and closeDatabase do nothing and report success, so whatever handle
     * the database field already holds is used as is; it starts true and nothing shown changes it.
     */
    private boolean enabled     = true;                                                             //database Open/Close 사용 여부 (default: true)
    private Context context         = null;

    /**
     * 생성자
     */
    public ScannerDao(Context context) {
        this.context = context;
        // The helper creates or upgrades the schema the first time a database is requested from
        // it, not here.
        this.dbHelper = new ScannerDbHelper(context);
    }

    /**
     * Database 닫기
     */
    private boolean closeDatabase() {
        if (!enabled) return true;
        // Close can run before any open, for example from a finally block after an early return,
        // so a null handle counts as already closed.
        if (database == null) return true;
        if (database.isOpen()) {
            this.database.close();
        }
        return true;
    }

    /**
     * Database 열기
     *
     * @param writable
     *            쓰기용 또는 읽기용
     */
    private boolean openDatabase(boolean writable) {
        if (!enabled) return true;
        // Replaces the shared handle on every call; every public method here passes false, asking
        // the helper for its readable database.
        database = writable ? dbHelper.getWritableDatabase() : dbHelper
                .getReadableDatabase();
        // Returning false makes the caller skip its statement, while its finally block still calls
        // closeDatabase.
        return (database != null);
    }

    /**
     * Insert 수행
     * @param tableName DOT_INFO, DOT_SCAN_HISTORY
     * @param params insert할 데이터
     */
    public boolean insert(String tableName, Map<String, String> params)
    {
        try {
            if (!openDatabase(false)) return false;
            String sql = "INSERT INTO " + tableName + "(";
            String valuesSql = ") VALUES (";
            Set<String> keys = params.keySet();
            Iterator<String> it = keys.iterator();
            String[] params_v = new String[keys.size()];

            int i=0;
            String key = "";
            while(it.hasNext()) {
                key = it.next();

                // Example: keys dotId and readYn become columns DOT_ID and READ_YN; params_v is
                // filled in the same loop, so position i of the array always matches the i-th
                // placeholder.
                sql += CaseFormat.LOWER_CAMEL.to(CaseFormat.UPPER_UNDERSCORE, key) + ",";
                valuesSql += "?,";
                params_v[i] = params.get(key);
                i++;
            }
            // Drops the trailing comma from both lists, giving for example INSERT INTO
            // DOT_SCAN_HISTORY(DOT_ID,READ_YN) VALUES (?,?); with an empty map the cut would
            // remove the opening parentheses instead, so params needs at least one entry.
            sql = sql.substring(0, sql.length()-1);
            valuesSql = valuesSql.substring(0, valuesSql.length()-1);
            sql += valuesSql + ")";

            this.database.execSQL(sql, params_v);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeDatabase();
        }
        return true;
    }

    /**
     * update 수행
     * @param tableName DOT_INFO, DOT_SCAN_HISTORY
     * @param values update할 데이터
     * @param whereClause update할 조건
     */
    public boolean update(String tableName, Map<String, String> values, Map<String, String> whereClause)
    {
        try {
            if (!openDatabase(false)) return false;
            String sql = "UPDATE " + tableName + " SET ";
            String whereSql = " WHERE ";
            Set<String> keys = values.keySet();
            Iterator<String> it = keys.iterator();

            Set<String> whereKeys = whereClause.keySet();
            Iterator<String> whereIt = whereKeys.iterator();
            // Sized for SET values followed by WHERE values, because i keeps counting across both
            // loops and the placeholders in the final SQL appear in that same order.
            String[] keyValues = new String[keys.size() + whereKeys.size()];

            int i=0;
            String key = "";
            while(it.hasNext()) {
                key = it.next();

                sql += CaseFormat.LOWER_CAMEL.to(CaseFormat.UPPER_UNDERSCORE, key) + "=?,";
                keyValues[i] = values.get(key);
                i++;
            }

            while(whereIt.hasNext()){
                key = whereIt.next();

                whereSql += CaseFormat.LOWER_CAMEL.to(CaseFormat.UPPER_UNDERSCORE, key) + "=? AND ";
                keyValues[i] = whereClause.get(key);
                i++;
            }

            // Cuts the last comma and the trailing five-character " AND "; for example values
            // {readYn: Y} and where {dotId: a1} give UPDATE T SET READ_YN=? WHERE DOT_ID=? with
            // arguments [Y, a1]. Both maps need at least one entry for these cuts to land on
            // separators.
            sql = sql.substring(0, sql.length()-1);
            whereSql = whereSql.substring(0, whereSql.length()-5);
            sql += whereSql;

            database.execSQL(sql, keyValues);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeDatabase();
        }
        return true;
    }

    /**
     * delete 수행
     * @param tableName DOT_INFO, DOT_SCAN_HISTORY
     * @param params DB에서 제거에 사용할 데이터
     */
    public boolean delete(String tableName, Map<String, String> params)
    {
        try {
            if (!openDatabase(false)) return false;

            // Every key becomes an equality test joined by AND, so only rows matching all given
            // values are deleted; the cut below strips the final " AND " and assumes at least one
            // key.
            String sql = "DELETE FROM " + tableName + " WHERE ";
            Set<String> keys = params.keySet();
            Iterator<String> it = keys.iterator();
            String[] params_v = new String[keys.size()];

            int i=0;
            String key = "";
            while(it.hasNext()) {
                key = it.next();

                sql += CaseFormat.LOWER_CAMEL.to(CaseFormat.UPPER_UNDERSCORE, key) + "=? AND ";

                params_v[i] = params.get(key);
                i++;
            }

            sql = sql.substring(0, sql.length() - 5);
            database.execSQL(sql, params_v);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeDatabase();
        }
        return true;
    }

    /**
     * select 수행
     * @param tableName DOT_INFO, DOT_SCAN_HISTORY
     * @param params DB 조회에 사용할 데이터
     * @return items
     */
    public List<UpperUnderscoreMap> select(String tableName, Map<String, String> params)
    {
        List<UpperUnderscoreMap> items = null;
        try {
            if (!openDatabase(false)) return null;

            String sql = "SELECT * FROM " + tableName;

            Set<String> keys = params.keySet();
            Iterator<String> it = keys.iterator();
            String[] params_v = new String[keys.size()];

            // With an empty map the WHERE clause is skipped and every row of the table is
            // returned.
            if (keys.size() > 0) {
                sql += " WHERE ";

                int i = 0;
                String key = "";
                String column = "";
                String dbValue = "";

                while (it.hasNext()) {
                    key = it.next();
                    column = CaseFormat.LOWER_CAMEL.to(CaseFormat.UPPER_UNDERSCORE, key);
                    dbValue = params.get(key);

                    // For DOT_INFO the DOT_ID match ignores letter case by uppercasing both sides:
                    // a stored ab12 and a search for AB12 both compare as AB12.
                    if (tableName.equals("DOT_INFO") && column.equals("DOT_ID")) {  //Dot ID 대소문자 비교하지 않음
                        sql += "UPPER(" + column + ")=? AND ";
                        params_v[i++] = dbValue.toUpperCase();
                    } else {
                        sql += column + "=? AND ";
                        params_v[i++] = dbValue;
                    }
                }

                sql = sql.substring(0, sql.length() - 5);
            }

            Cursor c = this.database.rawQuery(sql, params_v);
            // Zero rows give null rather than an empty list, so callers must check for null the
            // same way they do for failures.
            if (c.getCount() == 0) {
                c.close();
                return null;
            }

            items = JsonConverter.cursorToItems(c);

            c.close();
        } catch (Exception e) {
            // Catches any Exception, not only SQLException, so a null value for dotId on DOT_INFO,
            // which fails at toUpperCase, also ends in a null result.
            e.printStackTrace();
            return null;
        } finally {
            closeDatabase();
        }
        return items;
    }
}
