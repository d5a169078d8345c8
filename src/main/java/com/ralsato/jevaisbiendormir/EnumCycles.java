/*
 * Enum of sleep cycle counts from 3 to 9, each carrying the layout slot, color and cloud icon used
 * to draw it. Only four consecutive counts are active at a time. setCyclesInterval picks them from
 * an interval and calls newSetOfCycles, which rewrites the display fields of those four constants
 * and stores them in JVBDApplication.cycleValues; initGUI and getMinCycle read that array.
 * getValues rebuilds the same four from the preference without touching any field.
 * getCorrespondingHour turns a count into a sleep duration plus falling-asleep minutes and moves a
 * reference time forward or backward by it.
 */
package com.ralsato.jevaisbiendormir;

import android.annotation.SuppressLint;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsato.jevaisbiendormir.common.JVBDHelper;
import com.ralsato.jevaisbiendormir.common.Time;
import com.ralsato.jevaisbiendormir.gui.custom.FloatingActionButton;
import com.ralsato.jevaisbiendormir.gui.parameters.EnumCyclesInterval;
import com.ralsato.jevaisbiendormir.model.JVBDModel;
import com.ralsato.jevaisbiendormirlibrary.R;

import org.joda.time.DateTime;

public enum EnumCycles {

	/**
	 * The constructor values match the default THREE to SIX set; the other constants get their
	 * real slot only when newSetOfCycles runs.
	 */
	NINE(9, R.id.cycle_up, R.color.UP, R.drawable.cloud_up, false),
	EIGHT(8, R.id.cycle_up, R.color.UP, R.drawable.cloud_m_up, false),
	SEVEN(7, R.id.cycle_up, R.color.UP, R.drawable.cloud_m_down, false),
	SIX(6, R.id.cycle_up, R.color.UP, R.drawable.cloud_down, false),
	FIVE(5, R.id.cycle_middle_up, R.color.MIDDLE_UP, R.drawable.cloud_m_up, true),
	FOUR(4, R.id.cycle_middle_down, R.color.MIDDLE_DOWN, R.drawable.cloud_m_down, false),
	THREE(3, R.id.cycle_down, R.color.DOWN, R.drawable.cloud_down, true);

	/**
	 * Assigns slots bottom to top, from cycle1 in the down slot to cycle4 in the up slot, with the
	 * cloud alternating right, left, right, left.
	 */
	private static void newSetOfCycles(EnumCycles cycle1, EnumCycles cycle2, EnumCycles cycle3, EnumCycles cycle4) {

		cycle1.idCycle=R.id.cycle_down;
		cycle1.idColor=R.color.DOWN;
		cycle1.idCloudIcon = R.drawable.cloud_down;
		cycle1.isCloudImageOnRight=true;
		
		cycle2.idCycle=R.id.cycle_middle_down;
		cycle2.idColor=R.color.MIDDLE_DOWN;
		cycle2.idCloudIcon = R.drawable.cloud_m_down;
		cycle2.isCloudImageOnRight=false;
		
		cycle3.idCycle=R.id.cycle_middle_up;
		cycle3.idColor=R.color.MIDDLE_UP;
		cycle3.idCloudIcon = R.drawable.cloud_m_up;
		cycle3.isCloudImageOnRight=true;
		
		cycle4.idCycle=R.id.cycle_up;
		cycle4.idColor=R.color.UP;
		cycle4.idCloudIcon = R.drawable.cloud_up;
		cycle4.isCloudImageOnRight=false;
		
		// Ascending: the first element is the smallest cycle count, which getMinCycle reads.
		JVBDApplication.cycleValues = new EnumCycles[]{cycle1,cycle2,cycle3,cycle4};
	}

	private final int nbOfCycles;
	/**
	 * These four fields are mutable on shared enum constants, so a change made by newSetOfCycles
	 * is seen everywhere.
	 */
	private int idCycle;
	private int idColor;
	private int idCloudIcon;
	private boolean isCloudImageOnRight;

	


	private EnumCycles(int nbOfCycles, int idCycle, int idColor, int idCloudIcon,boolean isCloudImageOnRight) {
		this.nbOfCycles = nbOfCycles;
		this.idCycle=idCycle;
		this.idColor=idColor;
		this.idCloudIcon=idCloudIcon;
		this.isCloudImageOnRight=isCloudImageOnRight;
	}

	/**
	 * Milliseconds, passed to TransitionDrawable start and reverse.
	 */
	private final static int TRANSITION_TIME = 1500;
	
	/**
	 * Reads JVBDApplication.cycleValues, so setCyclesInterval must have run for the wanted set
	 * before the views are filled.
	 */
	public static void initGUI(View view){
		
		for(EnumCycles cycle : JVBDApplication.cycleValues){
			TextView textView = cycle.getTextViewCycle(view);
			textView.setText(JVBDApplication.getStringFromId(R.string.cycle_sentence, cycle.nbOfCycles));
			
			FloatingActionButton imageCloudView = (FloatingActionButton) cycle.getCycleComponent(view).findViewById(R.id.imageCloud);
			imageCloudView.setImageResource(cycle.idCloudIcon);
			
			if(cycle.isCloudImageOnRight){
				RelativeLayout.LayoutParams param = alignRightParameters(imageCloudView);
				imageCloudView.setLayoutParams(param);
			}

		}
	}

	@SuppressLint("NewApi")
	private static RelativeLayout.LayoutParams alignRightParameters(
			ImageView imageCloudView) {
		// Edits the view's existing params object in place.
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) imageCloudView.getLayoutParams();
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
			param.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
			param.removeRule(RelativeLayout.ALIGN_PARENT_START);
		} else{
			// ALIGN_PARENT_START and removeRule do not exist before API 17, so passing 0 clears
			// the left rule instead.
			param.addRule(RelativeLayout.ALIGN_PARENT_LEFT,0);//remove this rule (left either right)
		}
		param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);//add the rule for right alignment
		return param;
	}

	public void updateTextView(DateTime date, View v) {
		//write the new hour in big
		TextView hourTextView = getTextViewMainHour(v);
		// A slot without an hour view is skipped silently.
		if(hourTextView!=null){
			hourTextView.setText(JVBDApplication.printHour(date));
		}
	}

	public TextView getTextViewCycle(View root) {
		return (TextView) getCycleComponent(root).findViewById(R.id.text_cycles);
	}
	public TextView getTextViewMainHour(View root) {
		return (TextView) getCycleComponent(root).findViewById(R.id.hour);
	}
	
	public View getCycleComponent(View root) {
		return root.findViewById(idCycle);
	}

	/**
	 * Takes the first entry of the active set, which newSetOfCycles fills with the smallest count.
	 */
	public static EnumCycles getMinCycle() {
		return JVBDApplication.cycleValues[0];
	}
	
	public DateTime getHourGoToBed(DateTime wakeUpHour) {
		return getCorrespondingHour(wakeUpHour, false);
	}

	public DateTime getWakeupHour(DateTime goToBedHour) {
		return getCorrespondingHour(goToBedHour, true);
	}

	private DateTime getCorrespondingHour(DateTime referingHour, boolean forAdding) {
		// +1 gives the wake time from a bedtime, -1 gives the bedtime from a wake time. Example: 5
		// cycles of 90 min plus 15 min to fall asleep, from 23:00 forward, gives 06:45.
		int factor = forAdding?1:-1;
		Time timeToSleep = getNbHoursToSleep();
		timeToSleep.addMinutes(JVBDApplication.getNbMinutesForFallingAsleep());
		
		
		return referingHour.plus(timeToSleep.getMillis()*factor);
	}
	
	/**
	 * Minutes are rounded, as the float division can fall just short. Example: 5 cycles of 90 min
	 * gives 7.5 h, which becomes Time(7, 30).
	 */
	public Time getNbHoursToSleep() {
		// The per-cycle value is treated as minutes. Example: 4 cycles of 85 min gives 340/60,
		// about 5.667, so 5 h and round(40.0) = 40 min.
		float time = (nbOfCycles*JVBDApplication.getNbHourPerCycles())/60f;
		int hour = (int) time;

		return new Time(hour,Math.round((time-hour)*60));
	}

	public boolean isMyViewsContaining(MotionEvent ev, View root) {
		return JVBDHelper.isPointInsideView(ev,getCycleComponent(root));
	}
	
	/**
	 * Compares against the enum name, within the active four only; returns null for any other
	 * text.
	 */
	public static EnumCycles getValue(String text) {
		for (EnumCycles cycle : getValues()) {
			if (cycle.toString().equals(text))
				return cycle;
		}
		return null;
	}

	public static void initTransition(boolean isClicked, View myViews) {
		initTransition(isClicked, myViews,TRANSITION_TIME);
		
	}
	public static void initTransition(boolean isClicked, View myViews,int time) {
		// With no TransitionDrawable background, neither branch runs and nothing happens.
		if (isClicked && myViews.getBackground() instanceof TransitionDrawable) {
			TransitionDrawable background = (TransitionDrawable) myViews.getBackground();
			background.startTransition(time);
		}else if (!isClicked && myViews.getBackground() instanceof TransitionDrawable) {
			TransitionDrawable background = (TransitionDrawable) myViews.getBackground();
			background.reverseTransition(time);
		}
		
	}

	public boolean isSelected(View root) {
		// All three must hold: the alarm is on, the view is selected, and the model's chosen cycle
		// is this constant.
		return JVBDModel.isAlarmActivated() && root.isSelected()&&JVBDModel.getSelectedCycle()==this;
	}
	
	public int getIdColor() {
		return idColor;
	}

	public int getNbOfCycles() {
		return nbOfCycles;
	}

	public static EnumCycles[] getValues() {
		// A fresh array is built on each call, in ascending order; any interval not listed falls
		// back to THREE to SIX.
		EnumCycles[] cycleValues = null;
		EnumCyclesInterval intervalPref = JVBDApplication.getCycleIntervalPrefernce();
		
		switch (intervalPref) {
		case FOUR_TO_SEVEN:
			cycleValues=new EnumCycles[]{FOUR,FIVE,SIX,SEVEN};
			break;
		case FIVE_TO_EIGHT:
			cycleValues=new EnumCycles[]{FIVE,SIX,SEVEN,EIGHT};
			break;
		case SIX_TO_NINE:
			cycleValues=new EnumCycles[]{SIX,SEVEN,EIGHT, NINE};
			break;
		default:
			cycleValues=new EnumCycles[]{THREE,FOUR,FIVE,SIX};
			break;
		}

		
		return cycleValues;
	}

	public static void setCyclesInterval(EnumCyclesInterval cyclesInterval) {
		// Uses the same mapping as getValues; the two switches must stay in step.
		switch (cyclesInterval) {
		case FOUR_TO_SEVEN:
			newSetOfCycles(FOUR,FIVE,SIX,SEVEN);
			break;
		case FIVE_TO_EIGHT:
			newSetOfCycles(FIVE,SIX,SEVEN,EIGHT);
			break;
		case SIX_TO_NINE:
			newSetOfCycles(SIX,SEVEN,EIGHT, NINE);
			break;
		default:
			newSetOfCycles(THREE,FOUR,FIVE,SIX);
			break;
		}
	}

	public int getIdCycle() {
		return idCycle;
	}

	public static EnumCycles getCycleFromView(View v){
		for(EnumCycles cycle : getValues()){
			// Matches on idCycle, so the result is right only after the slots have been assigned
			// for the current set.
			if(cycle.idCycle==v.getId()) return cycle;
		}
		return null;
	}

	public boolean isCloudImageOnRight() {
		return isCloudImageOnRight;
	}
	
}
