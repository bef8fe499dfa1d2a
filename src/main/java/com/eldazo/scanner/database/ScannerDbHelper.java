/*
 * Creates and migrates the SQLite database file ScannerManager.db that ScannerDao reads and
 * writes, at schema version 3. On first creation it runs the statements found in the asset
 * ScannerManager.sql; when the stored version is older, onUpgrade applies the missing steps in
 * order.
 */
package com.eldazo.scanner.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * DB Helper 클래스
 * DB 테이블을 생성, 업그레이드 기능을 수행하는 클래스
 */
public class ScannerDbHelper extends SQLiteOpenHelper
{

    private Context context = null;

    /**
     * 생성자
     */
    public ScannerDbHelper(Context context) {
        // Raising this version number makes the next open call onUpgrade with the stored version,
        // so each increase needs a matching case there.
        super(context, "ScannerManager.db", null, 3);
        this.context = context;
    }

    /**
     * 데이터베이스 테이블 생성
     * @param db SQLiteDatabase
     */
    @Override public void onCreate(SQLiteDatabase db)
    {
        try {
            InputStream inputStream = context.getAssets().open("ScannerManager.sql");
            BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String sql = "";
            while((sql = rd.readLine()) != null){
                // Each remaining line goes to execSQL on its own, so every statement in the script
                // must fit on one line; lines starting with // and empty lines are skipped.
                if(sql.startsWith("//") || sql.equals("")) continue;

                db.execSQL(sql);
            }
            inputStream.close();
        }catch(Exception e){
            // An error stops the loop at the failing line, keeping earlier statements, and is only
            // logged; since nothing is rethrown the database still opens with version 3 recorded.
            Log.e("ERROR-LOG", e.toString());
        }
    }

    /**
     * 데이터베이스 테이블 업그레이드
     * @param db SQLiteDatabase
     * @param oldVersion 기존 버전
     * @param newVersion 새 버전
     */
    @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Cases fall through: from version 1 both steps run, adding the two DOT_INFO columns,
        // filling DISPLAY_ORIENTATION with P, then creating DOT_SCAN_HISTORY; from version 2 only
        // the table is created; any other old version changes nothing.
        switch(oldVersion){
            case 1 :
                db.execSQL("ALTER TABLE DOT_INFO ADD COLUMN DISPLAY_ORIENTATION TEXT");
                db.execSQL("ALTER TABLE DOT_INFO ADD COLUMN ADD_METADATA_INFO TEXT");
                db.execSQL("UPDATE DOT_INFO SET DISPLAY_ORIENTATION='P'");
                // 이후 버전의 변경도 순서대로 적용

            case 2 :
                // IF NOT EXISTS leaves an existing DOT_SCAN_HISTORY table untouched instead of
                // failing.
                db.execSQL("CREATE TABLE IF NOT EXISTS DOT_SCAN_HISTORY ("
                        + "H_SEQ INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", DOT_SEQ INTEGER"
                        + ", DOT_TY TEXT"
                        + ", DOT_ID TEXT"
                        + ", DOT_TITLE TEXT"
                        + ", DOT_SUBTITLE TEXT"
                        + ", DOT_DESC TEXT"
                        + ", SERVICE_TARGET TEXT"
                        + ", READ_YN TEXT"
                        + ", CONTENT_TY TEXT"
                        + ", ACTION_TY TEXT"
                        + ", FILE_CONNECT_URI TEXT"
                        + ", DISPLAY_ORIENTATION TEXT DEFAULT 'P'"
                        + ", ODROID_SIGNAL_YN TEXT DEFAULT 'N'"
                        + ", FILE_NAME TEXT"
                        + ", SCAN_DATE TEXT"
                        + ", THUMBNAIL TEXT"
                        + ")"
                    );
                break;
        }
    }

}
