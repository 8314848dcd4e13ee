/*
 * Stores user playlists, their video items and a capped history of recently played videos in a
 * local SQLite database. getInstance creates one shared helper, which opens the writable database
 * once and keeps it in a static field that every query and update method uses. Tables come from
 * the SQL in CreateTables, and any version change drops all three tables and recreates them, so
 * stored rows are lost. Multi-step writes run in one transaction so a failed step rolls back the
 * earlier ones. Query methods hand back open Cursors and leave closing them to the caller.
 */
package com.callevex.tubeplayer.util.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.callevex.tubeplayer.common.Youtube.YouTubeListItem;
import com.callevex.tubeplayer.util.db.Tables.CreateTables;

import java.util.ArrayList;

public class DBPlayListHelper extends SQLiteOpenHelper {

	/**
	 * Set only in the constructor, so getInstance must have been called before any other method
	 * touches the database.
	 */
	private static SQLiteDatabase mDB;
	@SuppressLint("StaticFieldLeak")
	private static DBPlayListHelper mDBHelper = null;
	/**
	 * The first call builds the helper; later calls return the same object and ignore the context
	 * passed in.
	 */
	public static DBPlayListHelper getInstance(Context context) {
		if(mDBHelper == null) mDBHelper = new DBPlayListHelper(context);
		return mDBHelper;
	}


	private static final String DATABASE_NAME = "TubePlayerDb.db" ;
	private static final int DATABASE_VERSION = 3;

	private static final int MAX_COUNT = 200;        //max recent playlist count

	private DBPlayListHelper(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Opening the database here is what makes SQLiteOpenHelper run onCreate on first use or
		// onUpgrade when DATABASE_VERSION has grown.
		mDB = getWritableDatabase();
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CreateTables._CREATE_TABLE_PLAYLIST);
		db.execSQL(CreateTables._CREATE_TABLE_PLAYLIST_ITEM);
		db.execSQL(CreateTables._CREATE_TABLE_RECENT_PLAYLIST);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + CreateTables.TABLE_PLAYLIST);
		db.execSQL("DROP TABLE IF EXISTS " + CreateTables.TABLE_PLAYLIST_ITEM);
		db.execSQL("DROP TABLE IF EXISTS " + CreateTables.TABLE_RECENT_PLAYLIST);
		onCreate(db);
	}

	//Play List DB Control
	public long insertPlayList(String PlayListTitle){
		// Returns the new row id, -1 when insert does not add the row, or 0 on SQLException, so
		// callers treat any value of 0 or less as failure.
		try{
			ContentValues cv =  new ContentValues();
			cv.put(CreateTables.PLAYLIST_TITLE, PlayListTitle);
			return mDB.insert(CreateTables.TABLE_PLAYLIST, null, cv);
		}catch(SQLException e){
			return 0;
		}
	}

	public boolean deletePlayList(long idx){
		mDB.beginTransaction();
		try{
			// The playlist row and its items are deleted in the same transaction, so neither
			// delete is kept without the other.
			mDB.delete(CreateTables.TABLE_PLAYLIST, CreateTables.IDX+"="+idx, null);
			mDB.delete(CreateTables.TABLE_PLAYLIST_ITEM, CreateTables.PLAYLIST_ID+"="+idx, null);
			mDB.setTransactionSuccessful();
		}catch(SQLException e){
			// The finally block still runs; because setTransactionSuccessful was skipped,
			// endTransaction rolls both deletes back.
			return false;
		} finally {
			mDB.endTransaction();
		}
		return true;
	}

	public Cursor selectPlayListDetail(long playlistIdx){
		try{
			// _ID is the primary key, so at most one playlist row matches.
			String query = String.format("SELECT * FROM %s WHERE %s=%s ORDER BY _ID DESC;",
					CreateTables.TABLE_PLAYLIST, CreateTables.IDX, playlistIdx);
			return mDB.rawQuery(query, null);

		}catch(SQLException e){
			return null;
		}

	}

	public Cursor selectPlayListDescId(){
		// Each playlist row gets an ItemCount from a correlated subquery; a playlist with two
		// items gets 2 and an empty one gets 0, and the newest playlists come first.
		String query = String.format("SELECT *, (SELECT COUNT(*) FROM %s WHERE %s = P._ID) AS ItemCount  FROM %s AS P ORDER BY _ID DESC;",
				CreateTables.TABLE_PLAYLIST_ITEM, CreateTables.PLAYLIST_ID, CreateTables.TABLE_PLAYLIST);
		return mDB.rawQuery(query, null);
	}

	public boolean updatePlayList(long idx, String PlayListTitle){
		ContentValues cv = new ContentValues();
		cv.put(CreateTables.PLAYLIST_TITLE, PlayListTitle);
		// False when no playlist has this idx, because then no row is changed.
		return mDB.update(CreateTables.TABLE_PLAYLIST, cv, CreateTables.IDX+"="+idx, null) > 0;
	}

	public Cursor selectPlayListItemDescId(long playlistIdx){
		String query = String.format("SELECT * FROM %s WHERE %s=%s ORDER BY _ID DESC;",
				CreateTables.TABLE_PLAYLIST_ITEM, CreateTables.PLAYLIST_ID, playlistIdx);
		return mDB.rawQuery(query, null);
	}

	public Cursor selectPlayListItem(String playListIdx, String vodId){
		// Both values are bound as arguments; a non-empty cursor means the video is already in
		// that playlist.
		String query = String.format("SELECT * FROM %s WHERE %s=? AND %s=?;",
				CreateTables.TABLE_PLAYLIST_ITEM, CreateTables.PLAYLIST_ID, CreateTables.PLAYLIST_VODID);
		return mDB.rawQuery(query, new String[]{String.valueOf(playListIdx), String.valueOf(vodId)});
	}

	public boolean makeNewPlayListAndInsertItem(String playListTitle, YouTubeListItem mVodInfo){
		mDB.beginTransaction();
		try{
			// The nested inserts use the same database inside this transaction, so a rollback also
			// removes the new playlist row.
			long playlistIdx = insertPlayList(playListTitle);
			// If the playlist row or its item is not created, nothing is kept and false returns.
			if(playlistIdx <= 0 || !insertPlayListItem(playlistIdx, mVodInfo)){
				return false;
			}
			mDB.setTransactionSuccessful();
		}catch(SQLException e){
			return false;
		} finally {
			mDB.endTransaction();
		}
		return true;
	}

	/**
	 * All items go into one transaction; an empty list creates an empty playlist. If any row is
	 * not created, nothing is kept and false returns.
	 */
	public boolean makeNewPlayListAndInsertItem(String playListTitle, ArrayList<YouTubeListItem> vodInfoList){
		mDB.beginTransaction();
		try{
			long playlistIdx = insertPlayList(playListTitle);
			if(playlistIdx > 0){
				for(int i = 0; i < vodInfoList.size(); i++){
					if(!insertPlayListItem(playlistIdx, vodInfoList.get(i))) return false;
				}
			} else {
				return false;
			}
			mDB.setTransactionSuccessful();
		}catch(SQLException e){
			return false;
		} finally {
			mDB.endTransaction();
		}
		return true;
	}

	/**
	 * Makes no duplicate check and opens no transaction of its own; insert returns -1 on failure,
	 * so true means a row was added.
	 */
	public boolean insertPlayListItem(long playlistIdx, YouTubeListItem mVodInfo){
		ContentValues contentValues = new ContentValues();
		contentValues.put(CreateTables.PLAYLIST_ID, playlistIdx);
		contentValues.put(CreateTables.PLAYLIST_VODID, mVodInfo.getVodID());
		contentValues.put(CreateTables.VOD_TITLE, mVodInfo.getTitle());
		contentValues.put(CreateTables.VOD_DURATION, mVodInfo.getDuration());
		contentValues.put(CreateTables.VOD_THUMB, mVodInfo.getThumbNail());
		return mDB.insert(CreateTables.TABLE_PLAYLIST_ITEM, null, contentValues) > 0;
	}

	public boolean deletePlayListItem(String vodId, long playlistIdx){
		// Every copy of that video in the playlist is removed.
		return mDB.delete(CreateTables.TABLE_PLAYLIST_ITEM, CreateTables.PLAYLIST_ID+"="+playlistIdx+" AND "+CreateTables.PLAYLIST_VODID+" = ?", new String[]{String.valueOf(vodId)}) > 0;
	}


	//RECENT PLAY LIST DB CONTROL
	private Cursor selectRecentPlayListItem(String vodId){
		// Finds history rows for this video so that insertRecentPlayListItem can skip one that is
		// already recorded.
		String query = String.format("SELECT * FROM %s WHERE %s=?;",
				CreateTables.TABLE_RECENT_PLAYLIST, CreateTables.PLAYLIST_VODID);
		return mDB.rawQuery(query, new String[]{String.valueOf(vodId)});
	}

	public Cursor getRecentPlayListItemList(){
		// _ID autoincrements with each insert, so ascending order puts the oldest entry first,
		// which is the one evicted.
		String query = String.format("SELECT * FROM %s ORDER BY %s ASC ;",
				CreateTables.TABLE_RECENT_PLAYLIST, CreateTables.IDX);
		return mDB.rawQuery(query, null);
	}

	public boolean insertRecentPlayListItem(YouTubeListItem mPlayingItem){
		mDB.beginTransaction();
		boolean retval;
		try{
			// When the video is already in history nothing is inserted, its position stays the
			// same, and the method still returns true.
			Cursor item = selectRecentPlayListItem(mPlayingItem.getVodID());
			if(!item.moveToFirst()) {
				ContentValues contentValues = new ContentValues();
				contentValues.put(CreateTables.PLAYLIST_VODID, mPlayingItem.getVodID());
				contentValues.put(CreateTables.VOD_TITLE, mPlayingItem.getTitle());
				contentValues.put(CreateTables.VOD_DURATION, mPlayingItem.getDuration());
				contentValues.put(CreateTables.VOD_THUMB, mPlayingItem.getThumbNail());

				Cursor cursor = getRecentPlayListItemList();
				// check max item count
				if(cursor.getCount() >= MAX_COUNT){
					cursor.moveToFirst();        //first item pop
					int idx = cursor.getInt(cursor.getColumnIndex(CreateTables.IDX));
					mDB.delete(CreateTables.TABLE_RECENT_PLAYLIST,
							CreateTables.IDX + " = " + idx, null);
				}
				// The insert result is not checked, so retval turns false only when an
				// SQLException is thrown.
				mDB.insert(CreateTables.TABLE_RECENT_PLAYLIST, null, contentValues);
				cursor.close();
			}
			item.close();
			mDB.setTransactionSuccessful();
			retval =  true;
		}catch(SQLException e){
			retval =  false;
		}finally{
			mDB.endTransaction();
		}
		return retval;
	}

	public Cursor selectRecentPlayListItemDescId(){
		// Newest history entries come first.
		String query = String.format("SELECT * FROM %s ORDER BY _ID DESC;",
				CreateTables.TABLE_RECENT_PLAYLIST);
		return mDB.rawQuery(query, null);
	}

	public Cursor selectRecentTopVodList(int count){
		// count is formatted into LIMIT, returning at most that many of the newest entries.
		String query = String.format("SELECT * FROM %s ORDER BY _ID DESC LIMIT %s ;",
				CreateTables.TABLE_RECENT_PLAYLIST, count);
		return mDB.rawQuery(query, null);
	}
}
