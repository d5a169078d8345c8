/*
 * Keeps one SQLite table with a row for each night. A row is first inserted with the cycle count,
 * cycle length, time to fall asleep and alarm wake-up time. Later updates add the user's sleep
 * quality, the time they woke before the alarm, and a sync flag. Dates are stored as text in
 * JVBDHelper's SQLite format and parsed back with it. The readers put rows that have a quality
 * into an AllStoredSleepQualityDBModel, either every row or only unsynced ones, and setSync marks
 * a row as sent. Any version change drops and recreates the table, so stored rows are lost.
 */
package com.ralsato.jevaisbiendormir.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.ralsato.jevaisbiendormir.model.AlarmCharacteristicsModel;
import com.ralsato.jevaisbiendormir.model.AllStoredSleepQualityDBModel;
import com.ralsato.jevaisbiendormir.model.EnumSleepQuality;
import com.ralsato.jevaisbiendormir.model.IDebuggeableDB;
import com.ralsato.jevaisbiendormir.model.SleepQualityModel;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class SleepQualityDBHelper extends SQLiteOpenHelper implements IDebuggeableDB{
	private static final String TABLE_NAME = "sleep_quality";
	
	public static final String ID = BaseColumns._ID;	
		/**
		 * Raising this value makes onUpgrade drop and recreate the table.
		 */
		public static final int DATABASE_VERSION = 1;
	
	public static final String DATABASE_NAME = "sleepquality.db";

	public static final String COLUMN_NB_CYCLES = "nb_cycles";
	public static final String COLUMN_SLEEP_CYCLE_TIME = "sleep_cycle_time";
	public static final String COLUMN_TIME_TO_FALL_ASLEEP = "time_to_fall_asleep";
	public static final String COLUMN_WAKE_UP_TIME = "wake_up_time";
	public static final String COLUMN_USER_SLEPT_WELL = "user_slept_well";
    public static final String COLUMN_AWAKE_TIME_BEFORE_ALARM = "awake_time_before_alarm";
	public static final String COLUMN_IS_SYNC = "is_sync";

	/**
	 * user_slept_well holds an EnumSleepQuality name. is_sync defaults to 0, so new rows count as
	 * unsynced in getNonSyncData.
	 */
	private static final String SQL_CREATE_ALARM = 
            "CREATE TABLE " + TABLE_NAME + " (" +
			ID  				+" INTEGER PRIMARY KEY AUTOINCREMENT," +
			COLUMN_NB_CYCLES 			+" TINYINT," +
			COLUMN_SLEEP_CYCLE_TIME 	+" SMALLINT," +
			COLUMN_TIME_TO_FALL_ASLEEP 	+" SMALLINT," +
            COLUMN_WAKE_UP_TIME 	+" DATETIME," +
			COLUMN_USER_SLEPT_WELL 	+" TEXT, " +
			COLUMN_AWAKE_TIME_BEFORE_ALARM 	+" DATETIME," +
			COLUMN_IS_SYNC 	+" BOOLEAN default '0')";

	private static final String SQL_DELETE_ALARM = "DROP TABLE IF EXISTS " + TABLE_NAME;

	public SleepQualityDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

	@Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ALARM);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every version change throws away all rows instead of migrating them.
        resetTable(db);
    }

	public void resetTable(SQLiteDatabase db){
		db.execSQL(SQL_DELETE_ALARM);
		// Recreates the table through onCreate, so the schema is defined in only one place.
		onCreate(db);
	}

    public void resetTable(){
        getWritableDatabase().execSQL(SQL_DELETE_ALARM);
        onCreate(getWritableDatabase());
    }

    /**
     * Returns the new row id, or −1 when the insert fails. This id is what later calls take as
     * alarmId or sleepQualityDbId.
     */
    public long addAlarmCharacteristics(AlarmCharacteristicsModel alarmCharacteristicsModel) {
        ContentValues values = buildAlarmContentValues(alarmCharacteristicsModel);

        // Insert the new row, returning the primary key value of the new row
		SQLiteDatabase db = this.getWritableDatabase();
        long newRowId = db.insert(TABLE_NAME, null, values);
		db.close();

		return newRowId;
    }

    protected ContentValues buildAlarmContentValues(AlarmCharacteristicsModel model){
        ContentValues values = new ContentValues();

		values.put(COLUMN_NB_CYCLES, model.getNbCycles());
        values.put(COLUMN_SLEEP_CYCLE_TIME, model.getSleepCycleTime());
        values.put(COLUMN_TIME_TO_FALL_ASLEEP, model.getTimeToFallAsleep());
		// Only the four alarm columns are set here. Quality and awake time come from later
		// updates, and is_sync comes from its default.
		values.put(COLUMN_WAKE_UP_TIME, JVBDHelper.getDateTimeSQLiteFormat(model.getWakeupTime()));

        return values;
    }

    public boolean completeWithSleepQuality(int alarmId, SleepQualityModel sleepQualityModel){
        ContentValues values = buildContentValues(alarmId, sleepQualityModel);

        SQLiteDatabase db = this.getWritableDatabase();
        // Returns true only if a row with that id was found.
        int countUpdated = db.update(TABLE_NAME, values, ID +" = " + alarmId, null);
		db.close();

        return countUpdated > 0;
    }
	
	public void userIsAwake(long sleepQualityDbId, DateTime userWokeUpTime){
		ContentValues values = buildUserAwakeContentValues(userWokeUpTime);

        SQLiteDatabase db = this.getWritableDatabase();
        db.update(TABLE_NAME, values, ID +" = " + sleepQualityDbId, null);
		db.close();
	}

	private ContentValues buildUserAwakeContentValues(DateTime userWokeUpTime){
		ContentValues values = new ContentValues();

        values.put(COLUMN_AWAKE_TIME_BEFORE_ALARM, JVBDHelper.getDateTimeSQLiteFormat(userWokeUpTime));

        return values;
	}

    private ContentValues buildContentValues(int alarmId, SleepQualityModel sleepQuality){
        ContentValues values = new ContentValues();
		
        // A null quality throws here. Its toString text is what EnumSleepQuality.valueOf reads
        // back in the readers.
        values.put(COLUMN_USER_SLEPT_WELL, sleepQuality.getSleepQuality().toString());
		
        // The Boolean may be null, and only an explicit true records an awake time. That time is
        // 21 minutes before the row's stored alarm time, so 07:00 gives 06:39. If no alarm time is
        // stored, nothing is written.
        if (sleepQuality.isUserWokeUpBeforeAlarm() != null && sleepQuality.isUserWokeUpBeforeAlarm()) {
			DateTime alarmDateTime = getAlarmDateTime(alarmId);
			if (alarmDateTime != null) {
				values.put(COLUMN_AWAKE_TIME_BEFORE_ALARM, JVBDHelper.getDateTimeSQLiteFormat(alarmDateTime.minusMinutes(21)));
			}
		}
		return values;
    }
	
	public DateTime getAlarmDateTime(int alarmId){
		SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.query(TABLE_NAME, new String[]{COLUMN_WAKE_UP_TIME}, ID +" = " + alarmId,null,null,null,null);
		cursor.moveToFirst();
		DateTime alarmDateTime = null;
		// Returns null when no row has that id or the row has an empty wake-up time.
		if (!cursor.isAfterLast() && !TextUtils.isEmpty(cursor.getString(0))){
			alarmDateTime = JVBDHelper.readDateTimeFromSQLite(cursor.getString(0));
		}
		cursor.close();
		return alarmDateTime;
	}

    public int delete(long dbId){
		SQLiteDatabase db = this.getWritableDatabase();
		
		// Returns the number of rows removed, which is 0 if the id is not present.
		int resIntDelete = db.delete(TABLE_NAME, ID + " = ?", new String[]{String.valueOf(dbId)});
        db.close();
		
		return resIntDelete;
    }

	public void clearDB(){
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(SQL_DELETE_ALARM);
		onCreate(db);
		// Closes the helper, so the next call opens the database again.
		this.close();
	}
	
	public AllStoredSleepQualityDBModel getStoredData(){
        AllStoredSleepQualityDBModel model = new AllStoredSleepQualityDBModel();
        
        SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query(TABLE_NAME, getAllColumns(), null,null,null,null,null);
				
		DateTime alarmWakeUpTime;

		cursor.moveToFirst();
		while (!cursor.isAfterLast()){
			// Column positions follow getAllColumns: 0 is quality, 1 is awake time before the
			// alarm, 2 is cycles, 3 is time to fall asleep, 4 is cycle length, 5 is wake-up time
			// and 6 is the id. Position 1 becomes null when it is empty.
			alarmWakeUpTime = TextUtils.isEmpty(cursor.getString(1)) ? null : JVBDHelper.readDateTimeFromSQLite(cursor.getString(1));

			String sleepQuality = cursor.getString(0);
			// Skips rows with no quality yet, such as an alarm that was set but never rated. An
			// unknown name makes valueOf throw, and position 5 is parsed with no empty check.
			if (!TextUtils.isEmpty(sleepQuality)) {
				model.add(cursor.getLong(6), EnumSleepQuality.valueOf(sleepQuality), alarmWakeUpTime, cursor.getShort(2), cursor.getShort(3), cursor.getShort(4), JVBDHelper.readDateTimeFromSQLite(cursor.getString(5)));
			}

			cursor.moveToNext();
		}
		cursor.close();
		
		return model;
	}
    
    public AllStoredSleepQualityDBModel getNonSyncData(){
        AllStoredSleepQualityDBModel model = new AllStoredSleepQualityDBModel();

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Maps rows the same way as getStoredData, limited to is_sync = 0. Any exception is
            // ignored, and the rows added before it are returned.
            Cursor cursor = db.query(TABLE_NAME, getAllColumns(), COLUMN_IS_SYNC +" = 0",null,null,null,null);

            DateTime alarmWakeUpTime;

            cursor.moveToFirst();
            while (!cursor.isAfterLast()){
                alarmWakeUpTime = TextUtils.isEmpty(cursor.getString(1)) ? null : JVBDHelper.readDateTimeFromSQLite(cursor.getString(1));

                String sleepQuality = cursor.getString(0);
                if (!TextUtils.isEmpty(sleepQuality)) {
                    model.add(cursor.getLong(6), EnumSleepQuality.valueOf(sleepQuality), alarmWakeUpTime, cursor.getShort(2), cursor.getShort(3), cursor.getShort(4), JVBDHelper.readDateTimeFromSQLite(cursor.getString(5)));
                }

                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e){}

        return model;
    }
	
	public void setSync(long sleepQualityId){
		ContentValues values = new ContentValues();

        // Writing 1 keeps this row out of getNonSyncData, which filters on is_sync = 0.
        values.put(COLUMN_IS_SYNC, 1);

        SQLiteDatabase db = this.getWritableDatabase();
        db.update(TABLE_NAME, values, ID +" = " + sleepQualityId, null);
		db.close();
	}
    
    public boolean isAwakeMentioned(long sleepQualityDbId){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(TABLE_NAME, new String[]{COLUMN_AWAKE_TIME_BEFORE_ALARM, COLUMN_WAKE_UP_TIME}, ID +" = " + sleepQualityDbId,null,null,null,null);

		try {
			cursor.moveToFirst();
			// True only when both times are stored and the alarm time is still in the future. A
			// parse error returns false, and finally closes the cursor on every path.
			if (!cursor.isAfterLast() && !TextUtils.isEmpty(cursor.getString(0)) && !TextUtils.isEmpty(cursor.getString(1))) {
				DateTime alarmTime = JVBDHelper.readDateTimeFromSQLite(cursor.getString(1));
				return alarmTime.isAfterNow();
			} else {
				return false;
			}
		} catch (Exception e){
			return false;
		} finally {
			cursor.close();
		}
    }

	public boolean isSleepQualityAlreadyMentioned(long sleepQualityDbId){
		SQLiteDatabase db = getWritableDatabase();

		Cursor cursor = db.query(TABLE_NAME, new String[]{COLUMN_USER_SLEPT_WELL}, ID +" = " + sleepQualityDbId,null,null,null,null);

		cursor.moveToFirst();
		// A quality counts as mentioned only when the row exists and its quality text is not
		// empty.
		boolean isMentioned = !cursor.isAfterLast() && !TextUtils.isEmpty(cursor.getString(0));
		cursor.close();
		return isMentioned;
	}

    private String[] getAllColumns(){
        // This order sets the positions both reader loops use. Reordering it means changing their
        // getString, getShort and getLong positions too.
        return new String[]{
				COLUMN_USER_SLEPT_WELL,
				COLUMN_AWAKE_TIME_BEFORE_ALARM,
				COLUMN_NB_CYCLES,
 				COLUMN_TIME_TO_FALL_ASLEEP,
				COLUMN_SLEEP_CYCLE_TIME,
				COLUMN_WAKE_UP_TIME,
				ID};
    }
    
    public boolean isPresentInDB(long dbId) {
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.query(TABLE_NAME, new String[] {ID}, ID +" = " + dbId ,null,null,null,null);

        cursor.moveToFirst();
        boolean isPresent = !cursor.isAfterLast();
        cursor.close();
        return isPresent;
    }
    
    @Override
    public ArrayList<Cursor> getData(String Query){
        SQLiteDatabase sqlDB = this.getWritableDatabase();
        String[] columns = new String[] { "mesage" };
        // Returns two slots. Slot 0 holds the query's cursor and stays null when no rows come
        // back. Slot 1 holds a one-row status cursor with "Success" or the exception message.
        ArrayList<Cursor> alc = new ArrayList<Cursor>(2);
        MatrixCursor Cursor2 = new MatrixCursor(columns);
        alc.add(null);
        alc.add(null);


        try{
            String maxQuery = Query;
            Cursor c = sqlDB.rawQuery(maxQuery , null);

            Cursor2.addRow(new Object[] { "Success" });

            alc.set(1,Cursor2);
            if (null != c && c.getCount() > 0) {

                alc.set(0,c);
                // Moves the result cursor to its first row before returning it.
                c.moveToFirst();

                return alc ;
            }
            return alc;
        } catch(SQLException sqlEx){
            Log.d("printing exception", sqlEx.getMessage());

            Cursor2.addRow(new Object[] { ""+sqlEx.getMessage() });
            alc.set(1,Cursor2);
            return alc;
        } catch(Exception ex){

            Log.d("printing exception", ex.getMessage());

            Cursor2.addRow(new Object[] { ""+ex.getMessage() });
            alc.set(1,Cursor2);
            return alc;
        }
    }
}
