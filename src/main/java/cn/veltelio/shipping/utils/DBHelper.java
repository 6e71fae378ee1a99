/*
 * Owns the local chat database, opened through the WCDB helper with a byte key and a fixed schema
 * version of 6. A new database gets five tables from onCreate: chat history, chat users, per-room
 * message counts, system notices and companies. An older file passes through onUpgrade, where the
 * branch for its starting version adds the columns or tables it lacks. Versions 1 and 5 are
 * repaired by reading each table's current columns and adding only the absent ones through
 * addMissingColumns, while versions 2 to 4 run fixed ALTER lists.
 */
package cn.veltelio.shipping.utils;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

/**
 * Each instance opens the same file, chat.db, so all helpers read and write one shared database.
 */
public class DBHelper  extends SQLiteOpenHelper {


    private final static String DEFAULT_NAME = "chat.db";
    /**
     * Raising this number makes the helper call onUpgrade on an existing file, and each newly
     * added column then has to be handled in every onUpgrade branch as well as in onCreate.
     */
    private final static int DEFAULT_VERSION = 6;

  public DBHelper(final Context context, final byte[] key) {
    // The key bytes are handed to the WCDB helper together with the name and version; the two null
    // arguments leave the remaining helper options at their defaults.
    super(context, DEFAULT_NAME, key, null, DEFAULT_VERSION, null);
  }


  /**
   * Each table is created only if it does not exist, so onUpgrade can safely call this method
   * again on a database that already holds some of the tables.
   */
  @Override
  public void onCreate(final SQLiteDatabase db) {
    // Every column other than the autoincrement key is text, dates included, so date ordering
    // depends on the string format the callers write.
    db.execSQL("CREATE TABLE IF NOT EXISTS chatHistory (history_id INTEGER PRIMARY KEY AUTOINCREMENT , " +
            "user_id VARCHAR(36), send_id VARCHAR(36), myself VARCHAR(3), img_path VARCHAR(50), date VARCHAR(20), " +
            "chatMessage TEXT, room_id VARCHAR(36), voiceRead VARCHAR(8))");
    db.execSQL("CREATE TABLE IF NOT EXISTS chatUser (chatUser_id INTEGER PRIMARY KEY AUTOINCREMENT , " +
            "user_id VARCHAR(36), user VARCHAR(36), firstName VARCHAR(36), lastName VARCHAR(36), " +
            "userEn VARCHAR(36), firstNameEng VARCHAR(36), lastNameEng VARCHAR(36), icon VARCHAR(50), " +
            "isGroup VARCHAR(2), sign VARCHAR(2), operation_date VARCHAR(20), companyName VARCHAR(36), " +
            "companyNameLang VARCHAR(50), memoName VARCHAR(50), blacklistState VARCHAR(8), " +
            "notificationState VARCHAR(8), phone VARCHAR(20))");
    db.execSQL("CREATE TABLE IF NOT EXISTS chatMessageCount (chatMessageCount_id INTEGER PRIMARY KEY AUTOINCREMENT , " +
            "room_id VARCHAR(36), send_user_id VARCHAR(36))");
    db.execSQL("CREATE TABLE IF NOT EXISTS chatSystemInfo (chatSystemInfo_id INTEGER PRIMARY KEY AUTOINCREMENT , " +
            "user_id VARCHAR(36), send_id VARCHAR(36), message VTEXT, date VARCHAR(20), send_type VARCHAR(30))");
    db.execSQL("CREATE TABLE IF NOT EXISTS company (company_id INTEGER PRIMARY KEY AUTOINCREMENT , " +
            "companyId VARCHAR(36), companyIcon VARCHAR(36), companyName VARCHAR(36), " +
            "companyNameLang VARCHAR(50), isFollow VARCHAR(2), companyCode VARCHAR(8))");
  }

  /**
   * A database already at version 6 never reaches this method, and no branch here handles starting
   * versions of 6 or above.
   */
  @Override
  public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
      // Each branch handles one starting version, not a chain. Every path must therefore add every
      // column up to the current schema, because running a branch twice or skipping one would
      // leave ALTER statements failing on duplicate or missing columns. A start from version 1 or
      // 5 creates any missing table and adds only the columns that the table does not have yet.
      if(oldVersion==1||oldVersion==5){
          onCreate(db);
          // The column specs passed here must match onCreate exactly, because a table that already
          // exists keeps its old columns and gets only the missing names added with these
          // definitions.
          addMissingColumns(db, "chatHistory", "user_id VARCHAR(36)", "send_id VARCHAR(36)",
                  "myself VARCHAR(3)", "img_path VARCHAR(50)", "date VARCHAR(20)", "chatMessage TEXT",
                  "room_id VARCHAR(36)", "voiceRead VARCHAR(8)");
          addMissingColumns(db, "chatUser", "user_id VARCHAR(36)", "user VARCHAR(36)",
                  "firstName VARCHAR(36)", "lastName VARCHAR(36)", "userEn VARCHAR(36)",
                  "firstNameEng VARCHAR(36)", "lastNameEng VARCHAR(36)", "icon VARCHAR(50)",
                  "isGroup VARCHAR(2)", "sign VARCHAR(2)", "operation_date VARCHAR(20)",
                  "companyName VARCHAR(36)", "companyNameLang VARCHAR(50)", "memoName VARCHAR(50)",
                  "blacklistState VARCHAR(8)", "notificationState VARCHAR(8)", "phone VARCHAR(20)");
          addMissingColumns(db, "chatMessageCount", "room_id VARCHAR(36)", "send_user_id VARCHAR(36)");
          addMissingColumns(db, "chatSystemInfo", "user_id VARCHAR(36)", "send_id VARCHAR(36)",
                  "message VTEXT", "date VARCHAR(20)", "send_type VARCHAR(30)");
          addMissingColumns(db, "company", "companyId VARCHAR(36)", "companyIcon VARCHAR(36)",
                  "companyName VARCHAR(36)", "companyNameLang VARCHAR(50)", "isFollow VARCHAR(2)",
                  "companyCode VARCHAR(8)");
      }
      // A version 2 database is taken to already have every chatUser column up to sign, so
      // operation_date and the later ones are added one by one; if any of them already exists,
      // that ALTER throws.
      if(oldVersion==2){
          db.execSQL("ALTER TABLE chatUser ADD COLUMN operation_date VARCHAR(20)");
          db.execSQL("ALTER TABLE chatUser ADD COLUMN companyName VARCHAR(36)");
          db.execSQL("ALTER TABLE chatUser ADD COLUMN companyNameLang VARCHAR(50)");
          db.execSQL("ALTER TABLE chatHistory ADD COLUMN voiceRead VARCHAR(8)");
          db.execSQL("ALTER TABLE chatUser ADD COLUMN memoName VARCHAR(50)");
          db.execSQL("ALTER TABLE chatUser ADD COLUMN blacklistState VARCHAR(8)");
          db.execSQL("ALTER TABLE chatUser ADD COLUMN notificationState VARCHAR(8)");
          db.execSQL("ALTER TABLE chatUser ADD COLUMN phone VARCHAR(20)");
          // The company table is created without companyCode and then altered to add it, so it
          // ends up with the same columns that onCreate defines.
          db.execSQL("CREATE TABLE IF NOT EXISTS company (company_id INTEGER PRIMARY KEY AUTOINCREMENT , " +
                  "companyId VARCHAR(36), companyIcon VARCHAR(36), companyName VARCHAR(36), " +
                  "companyNameLang VARCHAR(50), isFollow VARCHAR(2))");
          db.execSQL("ALTER TABLE company ADD COLUMN companyCode VARCHAR(8)");
      }
      // Same steps as version 2 except operation_date, which a version 3 database is taken to have
      // already.
      if(oldVersion==3){
          db.execSQL("ALTER TABLE chatUser ADD COLUMN companyName VARCHAR(36)");
          db.execSQL("ALTER TABLE chatUser ADD COLUMN companyNameLang VARCHAR(50)");
          db.execSQL("ALTER TABLE chatHistory ADD COLUMN voiceRead VARCHAR(8)");
          db.execSQL("ALTER TABLE chatUser ADD COLUMN memoName VARCHAR(50)");
          db.execSQL("ALTER TABLE chatUser ADD COLUMN blacklistState VARCHAR(8)");
          db.execSQL("ALTER TABLE chatUser ADD COLUMN notificationState VARCHAR(8)");
          db.execSQL("ALTER TABLE chatUser ADD COLUMN phone VARCHAR(20)");
          db.execSQL("CREATE TABLE IF NOT EXISTS company (company_id INTEGER PRIMARY KEY AUTOINCREMENT , " +
                  "companyId VARCHAR(36), companyIcon VARCHAR(36), companyName VARCHAR(36), " +
                  "companyNameLang VARCHAR(50), isFollow VARCHAR(2))");
          db.execSQL("ALTER TABLE company ADD COLUMN companyCode VARCHAR(8)");
      }
      // A version 4 database is taken to lack only the company table and the chatUser phone
      // column.
      if(oldVersion==4){
          db.execSQL("CREATE TABLE IF NOT EXISTS company (company_id INTEGER PRIMARY KEY AUTOINCREMENT , " +
                  "companyId VARCHAR(36), companyIcon VARCHAR(36), companyName VARCHAR(36), " +
                  "companyNameLang VARCHAR(50), isFollow VARCHAR(2))");
          db.execSQL("ALTER TABLE company ADD COLUMN companyCode VARCHAR(8)");
          db.execSQL("ALTER TABLE chatUser ADD COLUMN phone VARCHAR(20)");
      }
  }

  /**
   * Every column spec must start with the column name followed by a space, for example "voiceRead
   * VARCHAR(8)"; a spec with no space makes indexOf return -1, and substring then throws.
   */
  private static void addMissingColumns(final SQLiteDatabase db, final String table, final String... columns) {
      Set<String> existing = new HashSet<>();
      // The table name is joined straight into the SQL text, so it must be a plain identifier like
      // the literals the callers pass here.
      Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
      try {
          while (c.moveToNext()) {
              existing.add(c.getString(1));
          }
      } finally {
          // The cursor is closed in finally so it is released even if reading a row throws.
          c.close();
      }
      for (String column : columns) {
          // Only the text before the first space is compared, so "phone VARCHAR(20)" is skipped
          // when a column named phone exists, whatever its declared type; the match is
          // case-sensitive.
          if (!existing.contains(column.substring(0, column.indexOf(' ')))) {
              db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column);
          }
      }
  }
}
