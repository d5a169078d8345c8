/*
 * List adapter over the stored sleep-quality records, which are fetched from the database helper
 * when the adapter is constructed. Each row shows the wake-up date and hour, and the sleep-quality
 * label. When the user woke before the alarm, the row also shows that earlier time in parentheses.
 */
package com.ralsato.jevaisbiendormir.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormirlibrary.R;

public class PersonnalizedProgramAdapter extends BaseAdapter{
	
	private final AllStoredSleepQualityDBModel storedData;
	
	public PersonnalizedProgramAdapter() {
		super();
		storedData = JVBDApplication.getDbHelper().getStoredData();
	}
	
	@Override
	public int getCount() {
		return storedData.size();
	}

	@Override
	public SleepQualityDBModel getItem(int position) {
		return storedData.getListModel().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is used as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when one is offered; a new row is inflated only when
		// convertView is null.
		if (convertView == null){
			convertView = ((LayoutInflater)JVBDApplication.instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.row_personnalized_program, parent,false);
		}
		
		SleepQualityDBModel sleepQualityDBModel = getItem(position);
		String date = JVBDApplication.printDate(sleepQualityDBModel.getWakeupTime());
		String hour = JVBDApplication.printHour(sleepQualityDBModel.getWakeupTime());
		String wokeUpBefore = null;
		// With no early wake time, an empty string keeps the concatenation below from printing
		// "null".
		if (sleepQualityDBModel.getWokeUpBeforeAlarmTime() != null){
			wokeUpBefore = JVBDApplication.getStringFromId(R.string.awakeAt);
			wokeUpBefore = "("+wokeUpBefore+" "+JVBDApplication.printHour(sleepQualityDBModel.getWokeUpBeforeAlarmTime())+")";
		} else {
			wokeUpBefore = "";
		}
		((TextView)convertView.findViewById(R.id.textViewDatePersonnalizedProgram)).setText(date + " " + hour + " "+ wokeUpBefore);
		
		// The quality enum supplies a string resource id, which is resolved here to the displayed
		// label.
		String textToSet = JVBDApplication.getStringFromId(sleepQualityDBModel.getSleepQuality().getStringId());
		((TextView)convertView.findViewById(R.id.textViewSleepQualityPersonnalizedProgram)).setText(textToSet);
		return convertView;
	}
	
}
