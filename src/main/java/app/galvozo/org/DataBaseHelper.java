package app.galvozo.org;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database for AppDataBaseAdapter and creates its settings, bookmarks and
 * notifications tables on first use.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(AppDataBaseAdapter.CREATE_SETTINGS_TABLE);
        db.execSQL(AppDataBaseAdapter.CREATE_BOOKMARKS_TABLE);
        db.execSQL(AppDataBaseAdapter.CREATE_NOTIFICATIONS_TABLE);
    }

    /**
     * The database has had one version only, so there is nothing to migrate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
