/*
 * Keeps call history entries in one SQLite table and returns them newest first. Each public method
 * gets a database from the helper, does one insert, query or delete, and then closes the helper,
 * so no connection stays open between calls. The table is created by onCreate the first time the
 * database is opened, and the empty onUpgrade leaves an existing table as it is.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** @description
 * The call history, kept in a SQLite database; the newest entry comes first
 */
public class HistoryStore extends SQLiteOpenHelper{
  private static final String TABLE = "history";

  public HistoryStore(Context context){
    super(context, "history.db", null, 1);
  }

  @Override
  public void onCreate(SQLiteDatabase db){
    // The _id column is used only for ordering: AUTOINCREMENT ids grow with each insert, so
    // sorting on them in descending order puts the most recent add first.
    db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, name TEXT, address TEXT, date TEXT)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
  }

  /** @description
   * Store a new entry
   */
  public void add(HistoryEntry entry){
    ContentValues values = new ContentValues();
    values.put("number", entry.getNumber());
    values.put("name", entry.getName());
    values.put("address", entry.getAddress());
    values.put("date", entry.getDate());
    getWritableDatabase().insert(TABLE, null, values);
    close();
  }

  /** @description
   * Every stored entry, the newest first
   */
  public List<HistoryEntry> getEntries(){
    List<HistoryEntry> entries = new ArrayList<HistoryEntry>();
    // The columns are listed in the order the HistoryEntry constructor takes them, so indexes 0 to
    // 3 below read number, name, address and date.
    Cursor c = getReadableDatabase().query(TABLE, new String[]{"number", "name", "address", "date"}, null, null, null, null, "_id DESC");
    try{
      while(c.moveToNext()){
        entries.add(new HistoryEntry(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
      }
    } finally{
      // The cursor and then the helper are closed even when reading a row throws.
      c.close();
      close();
    }
    return entries;
  }

  /** @description
   * Delete every entry
   */
  public void clear(){
    getWritableDatabase().delete(TABLE, null, null);
    close();
  }
}
