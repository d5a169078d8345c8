package com.ralsato.jevaisbiendormir.model;

import android.database.Cursor;

import java.util.ArrayList;

/**
 * Exposes raw table contents as cursors for inspection.
 */
public interface IDebuggeableDB {

	/**
	 * Get all the datas of a table
	 * @param table name of the table
	 * @return List of all the datas as a cursor
	 */
	public ArrayList<Cursor> getData(String table);

}
