/*
 * Static facade that forwards every alarm operation to one shared JVBDAlarmControler. init creates
 * that controller on its first call and reuses it afterwards. Every other forwarding method
 * dereferences it without a check, so init must run first. getAlarmModel is the only exception.
 * MultipleStateChange groups several setter calls under one listener notification. deleteAlarm
 * picks a deletion path depending on whether the main activity exists.
 */
package com.ralsato.jevaisbiendormir.model;

import com.ralsato.jevaisbiendormir.EnumCycles;
import com.ralsato.jevaisbiendormir.EnumTypeOfWakeUp;
import com.ralsato.jevaisbiendormir.JVBDAlarmControler;
import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.activities.MainActivity;
import com.ralsato.jevaisbiendormir.fragments.AlarmSetterFragment;

import org.joda.time.DateTime;

public class JVBDModel {

	private static JVBDAlarmControler selectedJVBDAlarmModel;

	public static void init(JVBDAlarmModel model) {
		// A repeated init keeps the existing controller and only hands it the new model.
		selectedJVBDAlarmModel = selectedJVBDAlarmModel == null ? new JVBDAlarmControler() : selectedJVBDAlarmModel;
		selectedJVBDAlarmModel.init(model);
	}


	public static boolean isAlarmActivated() {
		return selectedJVBDAlarmModel.isAlarmActivated();
	}


	public static void setAlarmActivated(final boolean alarmActivated) {
		selectedJVBDAlarmModel.setAlarmActivated(alarmActivated);
	}


	public static EnumCycles getSelectedCycle() {
		return selectedJVBDAlarmModel.getSelectedCycle();
	}


	public static void setSelectedCycle(final EnumCycles selectedCycle) {
		selectedJVBDAlarmModel.setSelectedCycle(selectedCycle);
	}


	public static DateTime getAlarmDateTime() {
		return selectedJVBDAlarmModel.getAlarmDateTime();
	}


	public static void setAlarmDateTime(final DateTime dateTime) {
		selectedJVBDAlarmModel.setAlarmDateTime(dateTime);
	}


	public static EnumTypeOfWakeUp getWakeUpType() {
		return selectedJVBDAlarmModel.getWakeUpType();
	}


	public static void setWakeUpType(final EnumTypeOfWakeUp wakeUpType) {
		selectedJVBDAlarmModel.setWakeUpType(wakeUpType);
	}


	public static long getIdSQLiteSleepQuality() {
		return selectedJVBDAlarmModel.getIdSQLiteSleepQuality();
	}


	public static void setIdSQLiteSleepQuality(long idSQLiteSleepQuality) {
		selectedJVBDAlarmModel.setIdSQLiteSleepQuality(idSQLiteSleepQuality);
	}

	/**
	 * Method called whenever the user select a cycle and the type of wake up in the view
	 * @param wakeUpType {@link EnumTypeOfWakeUp} the type of wake up
	 */
	public static void cycleSelected(final EnumCycles cycle, final EnumTypeOfWakeUp wakeUpType) {
		selectedJVBDAlarmModel.cycleSelected(cycle,wakeUpType);
	}
	
	/**
	 * Call all the listeners to notify of state change
	 */
	public static void informListeners() {
		// Every notification sent through this facade uses the same fixed change code.
		selectedJVBDAlarmModel.informListeners(286331153);
	}
	
	public abstract static class MultipleStateChange{
		
		public MultipleStateChange(IJVBDModelListener objetWhoAsked){
			// The asking listener is stored on the shared controller, not on this object, so a
			// later MultipleStateChange overwrites it.
			JVBDModel.selectedJVBDAlarmModel.noNeedToInformListener = objetWhoAsked;
		}

		public void execute(){
			// Notifications stay off while setModelValues runs, so its several setters lead to one
			// notification at the end instead of one each. An exception from setModelValues leaves
			// them off.
			JVBDModel.selectedJVBDAlarmModel.informListeners = false;
			setModelValues();
			JVBDModel.selectedJVBDAlarmModel.informListeners = true;
			JVBDModel.informListeners();
		}
		
		public abstract void setModelValues();
	}

	public static AlarmSetterFragment getFragmentWhereAlarmIsSet() {
		return selectedJVBDAlarmModel.getFragmentWhereAlarmIsSet();
	}

	public static void addListener(IJVBDModelListener listener) {
		selectedJVBDAlarmModel.addListener(listener);
	}

	public static void clearListeners() {
		selectedJVBDAlarmModel.clearListeners();
	}

	public static void setListener(int index, IJVBDModelListener listener) {
		selectedJVBDAlarmModel.setListener(index, listener);
	}
	
	public static void setAlarmModel(JVBDAlarmModel model){
		selectedJVBDAlarmModel.setAlarmModel(model);
	}
	
	public static JVBDAlarmModel getAlarmModel(){
		// Returns null before init instead of throwing, unlike the other accessors.
		return selectedJVBDAlarmModel!= null?selectedJVBDAlarmModel.getAlarmModel():null;
	}

	/**
	 * Delete the alarm, in SQLite too if asked, then refresh the widget
	 */
	public static void deleteAlarm(boolean removeInSQLite) {
		// While the main activity exists, deletion goes through it; otherwise the application
		// deletes the model directly. The widget is refreshed in both cases.
		if (MainActivity.instance != null){
			MainActivity.instance.deleteAlarmWhileAppIsActive(removeInSQLite);
		} else {
			JVBDApplication.deleteAlarmModel(removeInSQLite);
		}
		JVBDApplication.refreshWidget();
	}
}
