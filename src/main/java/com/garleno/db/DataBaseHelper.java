/*
 * SQLiteOpenHelper calls onCreate only for a database whose user_version is still 0. onCreate
 * reads the whole script into memory, splits it and executes each piece. onUpgrade is empty while
 * DB_VERSION stays 1.
 */
package com.garleno.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.garleno.pack.IOUtils;

/**
 * Opens databases/dinoadventures.db. The file is normally the asset dinoadventuresES.sqlite,
 * copied in by Database.comprovarBasedeDades with user_version = DB_VERSION, so onCreate does
 * not run on it. When the database is opened before that copy exists, onCreate builds the same
 * tables and rows from the asset dinoadventuresES.sql, one statement per ";" at a line end.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "dinoadventures.db";
	private static final String DB_SQL = "dinoadventuresES.sql";
	private static final int DB_VERSION = 1;

	private Context context;

	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			InputStream in = context.getAssets().open(DB_SQL);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			IOUtils.copy(in, out);
			in.close();
			// A piece ends at a ";" followed by optional spaces and a line break, and that ";" is
			// dropped. A ";" inside a line, as in a string literal, doesn't split. For example
			// "CREATE …;\nINSERT …;\n" gives two statements and an empty tail.
			for (String sql : out.toString("UTF-8").split(";\\s*\\n")) {
				// Blank pieces, such as the tail after the last separator, are skipped.
				if (sql.trim().length() > 0) {
					db.execSQL(sql);
				}
			}
		} catch (IOException e) {
			// An IOException stops the script at that point; the tables made so far stay, and the
			// error is only logged.
			Log.v("DB","IOException onCreate " + e.getMessage());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
