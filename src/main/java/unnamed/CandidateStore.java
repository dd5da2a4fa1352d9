/*
 * SQLiteOpenHelper over a single table keyed by id, with user_id, name and date columns.
 * getCandidates reads all rows in id order. addCandidate inserts one row and updateCandidate
 * overwrites a row by id. toValues maps a CandidateDetails to column values for both writes,
 * including the id itself.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vallelia.dms.entitytypes.CandidateDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Local log of hire requests, kept in SQLite so it survives restarts: one row per candidate with
 * the date and time ("dd-MM-yyyy hh:mm:ss aa") of the last request. The hire dialog reads it to hold back a
 * repeated request for the same candidate. Each call closes the database again: the list makes a
 * new store for every row it binds.
 */
public class CandidateStore extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "candidate_store.db";
	/**
	 * Raising this number makes onUpgrade drop the table and recreate it empty, which loses every
	 * stored request.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE = "hire_request";
	private static final String COL_ID = "id";
	private static final String COL_USER_ID = "user_id";
	private static final String COL_NAME = "name";
	private static final String COL_DATE = "date";

	public CandidateStore(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (" + COL_ID + " INTEGER PRIMARY KEY, " + COL_USER_ID + " INTEGER, "
				+ COL_NAME + " TEXT, " + COL_DATE + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/** Every stored request, as CandidateDetails(id, userId = candidate number, name, date). */
	public List<CandidateDetails> getCandidates() {
		List<CandidateDetails> candidates = new ArrayList<CandidateDetails>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE, new String[] { COL_ID, COL_USER_ID, COL_NAME, COL_DATE }, null, null, null,
				null, COL_ID);
		try {
			// Column indexes follow the projection order above: id, user_id, name, date.
			while (cursor.moveToNext()) {
				candidates.add(new CandidateDetails(cursor.getInt(0), cursor.getInt(1), cursor.getString(2),
						cursor.getString(3)));
			}
		} finally {
			cursor.close();
			db.close();
		}
		return candidates;
	}

	public void addCandidate(CandidateDetails candidate) {
		SQLiteDatabase db = getWritableDatabase();
		// The id column is the primary key and is supplied explicitly, so inserting an id that
		// already exists makes the insert fail and leaves the old row; updateCandidate is the path
		// for an existing id.
		db.insert(TABLE, null, toValues(candidate));
		db.close();
	}

	/** Rewrites the row with the candidate's ID. */
	public void updateCandidate(CandidateDetails candidate) {
		SQLiteDatabase db = getWritableDatabase();
		// Matches by id only; if no row has that id, nothing changes and no row is added.
		db.update(TABLE, toValues(candidate), COL_ID + " = ?", new String[] { String.valueOf(candidate.getID()) });
		db.close();
	}

	private static ContentValues toValues(CandidateDetails candidate) {
		ContentValues values = new ContentValues();
		values.put(COL_ID, candidate.getID());
		values.put(COL_USER_ID, candidate.getUserId());
		values.put(COL_NAME, candidate.getName());
		values.put(COL_DATE, candidate.getDate());
		return values;
	}
}
