package com.elnenia.pianizator;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens melodies.db, the database packaged as R.raw.melodies. updateDataBase installs the packaged
 * copy at the app's database path when none is there or the one there is older.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    // The packaged database's user_version (src/main/sql/melodies.sql).
    private static final int DB_VERSION = 1;
    private final Context context;
    private final File dbFile;

    public DatabaseHelper(Context context, String name) {
        super(context, name, null, DB_VERSION);
        this.context = context;
        dbFile = context.getDatabasePath(name);
    }

    public void updateDataBase() throws IOException {
        if (dbFile.exists() && installedVersion() >= DB_VERSION) {
            return;
        }
        dbFile.getParentFile().mkdirs();
        InputStream in = context.getResources().openRawResource(R.raw.melodies);
        OutputStream out = new FileOutputStream(dbFile);
        try {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } finally {
            out.close();
            in.close();
        }
    }

    private int installedVersion() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return db.getVersion();
        } finally {
            db.close();
        }
    }

    // The tables come with the packaged database; nothing is created or migrated here.
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
