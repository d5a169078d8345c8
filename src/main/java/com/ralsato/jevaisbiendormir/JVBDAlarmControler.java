package com.ralsato.jevaisbiendormir;

import android.support.v4.app.Fragment;

import com.ralsato.jevaisbiendormir.activities.MainActivity;
import com.ralsato.jevaisbiendormir.fragments.AlarmSetterFragment;
import com.ralsato.jevaisbiendormir.model.IAlarmSetter;
import com.ralsato.jevaisbiendormir.model.IJVBDModelListener;
import com.ralsato.jevaisbiendormir.model.JVBDAlarmModel;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Passes every change to the alarm model and tells the registered listeners only when the model
 * reports that the value really changed.
 */
public class JVBDAlarmControler {

	private JVBDAlarmModel alarmModel;

	// This set of Variables are here for the model to controller to view loop
	private final List<IJVBDModelListener> listListeners = new ArrayList<IJVBDModelListener>();
	/**
	 * Listener that made the change and so is skipped; it is cleared after each notification
	 * round.
	 */
	public IJVBDModelListener noNeedToInformListener;
	public boolean informListeners = true;

	public void init(JVBDAlarmModel model) {
		// set the new model
		alarmModel = model;

		alarmModel.init();

	}

	public boolean isAlarmActivated() {
		return alarmModel.isAlarmActivated();
	}

	/**
	 * If the new value is different from the old one
	 * 
	 * @param isAlarmActivated
	 */
	public void setAlarmActivated(boolean isAlarmActivated) {

		if (alarmModel.setAlarmActivated(isAlarmActivated)) {
			informListeners(Constants.PREFERENCES_IS_ALARM_ACTIVATED);
			JVBDApplication.informAlarmStateChanged();
		}

	}

	public EnumCycles getSelectedCycle() {
		return alarmModel.getCycle();
	}

	/**
	 * If the new value is different from the old one
	 * 
	 * @param selectedCycle
	 */
	public void setSelectedCycle(EnumCycles selectedCycle) {
		if (alarmModel.setCycle(selectedCycle)) {
			informListeners(Constants.PREFERENCES_USED_CYCLE);
		}
	}

	public DateTime getAlarmDateTime() {
		return alarmModel.getAlarmDateTime();
	}

	/**
	 * If the new value is different from the old one
	 * 
	 * @param alarmDateTime
	 */
	public void setAlarmDateTime(DateTime alarmDateTime) {

		if (alarmModel.setAlarmDateTime(alarmDateTime)) {
			informListeners(Constants.PREFERENCES_ALARM_TIME_IN_MILLIS);
		}
	}

	public long getIdSQLiteSleepQuality() {
		return alarmModel.getIdSQLiteSleepQuality();
	}

	/**
	 * If the new value is different from the old one
	 * 
	 * @param id
	 *            The value to set
	 */
	public void setIdSQLiteSleepQuality(long id) {
		if (alarmModel.setIdSQLiteSleepQuality(id)) {
			informListeners(Constants.PREFERENCES_ALARM_SQLITE_ID);
		}
	}

	public EnumTypeOfWakeUp getWakeUpType() {
		return alarmModel.getTypeOfWakeUp();
	}

	public void setWakeUpType(EnumTypeOfWakeUp wakeUpType) {
		if (alarmModel.setTypeOfWakeUp(wakeUpType)) {
			informListeners(Constants.PREFERENCES_USED_TYPE_OF_WAKE_UP);
		}
	}

	/**
	 * this method set selected cycle and type of type of wake up
	 * 
	 * @param selectedCycle
	 * @param typeOfWakeUp
	 */
	public void cycleSelected(EnumCycles selectedCycle, EnumTypeOfWakeUp typeOfWakeUp) {
		// Notifications are muted while both values are set, so listeners get no per-field event
		// here. The flag is not restored if a setter throws.
		informListeners = false;

		setSelectedCycle(selectedCycle);
		setWakeUpType(typeOfWakeUp);

		informListeners = true;

	}

	/**
	 * Nothing is sent when informListeners is false, and in that case noNeedToInformListener is
	 * kept for the next round.
	 */
	public void informListeners(int whatChanged) {
		if (informListeners) {
			for (IJVBDModelListener listener : listListeners) {
				if (listener != noNeedToInformListener)
					listener.stateModelChanged(whatChanged);
			}
			noNeedToInformListener = null;
		}
	}

	/**
	 * Returns the fragment where we set the alarm
	 */
	public AlarmSetterFragment getFragmentWhereAlarmIsSet() {
		for (Fragment fragment : MainActivity.fragments) {
			// Returns the first AlarmSetterFragment whose type matches the model's current wake-up
			// type, or null if none does.
			if (fragment instanceof AlarmSetterFragment&&((IAlarmSetter)fragment).getType()==alarmModel.getTypeOfWakeUp()) {
				return (AlarmSetterFragment) fragment;
			}
		}
		return null;
	}

	public void addListener(IJVBDModelListener listener) {
		listListeners.add(listener);
	}

	public void clearListeners() {
		listListeners.clear();

	}

	/**
	 * The index must already exist in the list; set throws otherwise.
	 */
	public void setListener(int id, IJVBDModelListener listener) {
		listListeners.set(id, listener);

	}

	public JVBDAlarmModel getAlarmModel() {
		return alarmModel;
	}

	public void setAlarmModel(JVBDAlarmModel alarmModel) {
		this.alarmModel = alarmModel;
	}

}
