/*
 * Holds the table and column names and the CREATE statements that DBPlayListHelper runs in
 * onCreate. All three tables use IDX as an autoincrement primary key. Playlist items point to
 * their playlist through PlayListId. The recent table has the same video columns but no playlist
 * link.
 */
package com.callevex.tubeplayer.util.db;

import android.provider.BaseColumns;

public class Tables {

	/**
	 * SQLite matches column names case-insensitively, so IDX and the _ID inherited from
	 * BaseColumns name the same column.
	 */
	public static final class CreateTables implements BaseColumns {

		// COMMON INDEX
		public static final String IDX = "_ID";

		// PLAYLIST TABLE
		static final String TABLE_PLAYLIST = "PlayList";
		public static final String PLAYLIST_TITLE = "PlayListTitle";


		// PLAYLIST ITEM TABLE
		static final String TABLE_PLAYLIST_ITEM = "PlayListItems";
		/**
		 * Holds the _ID of a PlayList row without a foreign key, which is why deletePlayList
		 * removes the items itself.
		 */
		static final String PLAYLIST_ID = "PlayListId";
		public static final String PLAYLIST_VODID = "VodId";


		// RECENT PLAYLIST TABLE
		static final String TABLE_RECENT_PLAYLIST = "RecentPlayList";


		// VOD INFO
		public static final String VOD_TITLE = "VodTitle";
		public static final String VOD_DURATION = "VodDuration";
		public static final String VOD_THUMB = "VodThumb";


		//CREATE ALL TABLES
		static final String _CREATE_TABLE_PLAYLIST = "create table if not exists " + TABLE_PLAYLIST
				+ "(" + IDX + " integer primary key autoincrement, "
				+ PLAYLIST_TITLE + " varchar(256) not null "
				+ ");";

		/**
		 * Every video column is not null, so an item with a null title, duration or thumbnail is
		 * rejected and insert returns -1.
		 */
		static final String _CREATE_TABLE_PLAYLIST_ITEM = "create table if not exists " + TABLE_PLAYLIST_ITEM
				+ "(" + IDX + " integer primary key autoincrement, "
				+ PLAYLIST_ID + " integer not null , "
				+ PLAYLIST_VODID + " varchar(256) not null ,"
				+ VOD_TITLE + " varchar(256) not null ,"
				+ VOD_DURATION + " varchar(256) not null ,"
				+ VOD_THUMB + " varchar(256) not null "
				+ ");";

		static final String _CREATE_TABLE_RECENT_PLAYLIST = "create table if not exists " + TABLE_RECENT_PLAYLIST
				+ "(" + IDX + " integer primary key autoincrement, "
				+ PLAYLIST_VODID + " varchar(256) not null ,"
				+ VOD_TITLE + " varchar(256) not null ,"
				+ VOD_DURATION + " varchar(256) not null ,"
				+ VOD_THUMB + " varchar(256) not null "
				+ ");";
	}
}
