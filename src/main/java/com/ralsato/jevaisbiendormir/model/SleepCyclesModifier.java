package com.ralsato.jevaisbiendormir.model;

import com.ralsato.jevaisbiendormir.Constants;
import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.activities.SpeakToYourGeneralPractitionerActivity;

/**
 * Adjusts the stored cycle length from the last night's duration and quality, and counts program
 * days.
 */
public class SleepCyclesModifier{

	private final AllStoredSleepQualityDBModel storedSleepQualityModel;
	
	public SleepCyclesModifier(){
		storedSleepQualityModel = JVBDApplication.getDbHelper().getStoredData();
	}
	
	public void execute(){
		int timeSlept = storedSleepQualityModel.getLastNbMinutesSlept();
		// -1 means no last sleep duration, so nothing is changed.
		if (timeSlept != -1){
			boolean isNormal = isInNormalInterval(timeSlept);
			EnumSleepQuality sleepQuality = storedSleepQualityModel.getLastQualitySleep();
			if(sleepQuality!=null){
				if (isNormal){
					//don't take into account the "I have sleep well"
					if (sleepQuality != EnumSleepQuality.WELL){
						modifySleepCycles(sleepQuality);
						increaseBadSleepFactor(sleepQuality);
					}
				} else {
					//nb that indicates to the application to take special measures
					int nbOfAnormalSleepPeriod = JVBDApplication.getIntPreference(Constants.PREFERENCES_ANORMAL_SLEEP_COUNTER,0);
					// A good night outside the normal range only increments the counter.
					if (sleepQuality == EnumSleepQuality.WELL){
						JVBDApplication.savePreference(Constants.PREFERENCES_ANORMAL_SLEEP_COUNTER,nbOfAnormalSleepPeriod+1);
					} else {
						increaseBadSleepFactor(sleepQuality);
						// Cycle length changes for bad nights outside the range only after more
						// than three such good-but-abnormal nights were counted.
						if (nbOfAnormalSleepPeriod > 3){
							modifySleepCycles(sleepQuality);
						}
					}
				}
				int programDay = JVBDApplication.getIntPreference(Constants.PREFERENCES_PROGRAM_DAY,0);
				programDay++;
				JVBDApplication.savePreference(Constants.PREFERENCES_PROGRAM_DAY,programDay);
				// The check runs only on the exact last program day, not on later days.
				if (programDay == JVBDApplication.getTotalNbDaysProgram()){
					sendMessageIfAnormalSleep();
				}
			}
		}
	}

	private void sendMessageIfAnormalSleep() {
		float factor = getBadSleepFactor();
		//a 0.01 margin avoids floating point rounding errors in the comparison
		if ((0.01f+factor)>=JVBDApplication.getTotalNbDaysProgram()){
			sendMessageGeneralPractitioner();
		}
	}

	private void sendMessageGeneralPractitioner() {
		JVBDApplication.startActivity(SpeakToYourGeneralPractitionerActivity.class);
	}

	/**
	 * Increase the sleep quality factor of sleep
	 * @param sleepQuality Quality of the last sleep
	 */
	private void increaseBadSleepFactor(final EnumSleepQuality sleepQuality) {
		float factor = getBadSleepFactor();
		factor += sleepQuality.getFactor();
		
		//save the new factor
		JVBDApplication.savePreference(Constants.PREFERENCES_SLEEP_QUALITY_FACTOR, factor);
	}

	/**
	 * Get the sleep quality bad sleep factor
	 * @return factor accumulated from the bad sleeps of the user
	 */
	private float getBadSleepFactor() {
		return JVBDApplication.getFloatPreference(Constants.PREFERENCES_SLEEP_QUALITY_FACTOR, 0.0f);
	}

	/**
	 * Modify sleep cycle length
	 * @param sleepQuality last sleep quality given by user
	 */
	private void modifySleepCycles(final EnumSleepQuality sleepQuality) {
		int factorCycleModification = 0;
		// Waking more than 20 minutes early shortens the cycle; otherwise it lengthens.
		// NOT_SO_GOOD moves by 1, worse qualities by 2.
		int minutesBeforeAwake = storedSleepQualityModel.getMinutesTimeAwakeBeforeAlarm();
		if (sleepQuality == EnumSleepQuality.NOT_SO_GOOD){
			if (minutesBeforeAwake > Constants.RELEVANT_WAKE_UP_TIME_BEFORE_ALARM){
				factorCycleModification = -1;
			} else {
				factorCycleModification = 1;
			}
		} else {
			if (minutesBeforeAwake > Constants.RELEVANT_WAKE_UP_TIME_BEFORE_ALARM){
				factorCycleModification = -2;
			} else {
				factorCycleModification = 2;
			}
		}
		changeSleepCycle(factorCycleModification);
	}

	/**
	 * Modify the user cycle length
	 * @param factor sleep cycle length
	 */
	private void changeSleepCycle(final int factor) {
		// No bounds are applied, so repeated changes can push the value arbitrarily far.
		int cycles = JVBDApplication.getNbHourPerCycles();
		cycles += factor;
		JVBDApplication.savePreference(Constants.PREFERENCES_NB_MINUTES_PER_CYCLES, cycles);
	}

	/**
	 * Check if the user has slept normal amount of time depending on his age
	 * @param timeSlept the nb of minutes the user has slept
	 * @return true : slept normal amount of nb hours otherwise, false
	 */
	private boolean isInNormalInterval(final int timeSlept) {
		// Bounds are in minutes over 24 hours per age band; e.g. an adult of 30 is normal from 360
		// to 600 minutes inclusive.
		boolean isNormal = true;
		int age = JVBDApplication.getUserAge();
		if (age<1){
			//nouveau-nés, de 1 e 11 mois, en 24 heures
			if (timeSlept < 11*60 || timeSlept > 18.5*60){
				isNormal = false;
			}
		} else if (age<3){
			//Enfants, de 1 e 2 ans, en 24 heures
			if (timeSlept < 9*60 || timeSlept > 16*60){
				isNormal = false;
			}
		} else if (age<6){
			//Enfants, de 3 e 5 ans, en 24 heures
			if (timeSlept < 8.5*60 || timeSlept > 14*60){
				isNormal = false;
			}
		} else if (age<14){
			//Enfants, de 6 e 13 ans, en 24 heures
			if (timeSlept < 7.5*60 || timeSlept > 12*60){
				isNormal = false;
			}
		} else if (age<18){
			//Adolescents, de 14 e 17 ans, en 24 heures
			if (timeSlept < 7*60 || timeSlept > 11*60){
				isNormal = false;
			}
		} else if (age<26){
			//Jeunes adultes, de 18 e 25 ans, en 24 heures
			if (timeSlept < 6*60 || timeSlept > 10.5*60){
				isNormal = false;
			}
		} else if (age<65){
			//Adultes, de 26 e 64 ans, en 24 heures
			if (timeSlept < 6*60 || timeSlept > 10*60){
				isNormal = false;
			}
		} else {
			//Personnes âgées, à partir de 65 ans, en 24 heures
			if (timeSlept < 5.5*60 || timeSlept > 9*60){
				isNormal = false;
			}
		}
		return isNormal;
	}

}
