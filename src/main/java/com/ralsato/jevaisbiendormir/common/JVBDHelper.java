/*
 * Static helpers used across the app. Both toast methods share one Toast field, and each call
 * cancels the previous toast before showing its own. Joda DateTime values are converted to and
 * from the "yyyy-MM-dd HH:mm:ss" text that SleepQualityDBHelper stores. Other helpers convert
 * heights and weights between metric and imperial units, and show yes/no or three-button alert
 * dialogs that pass clicks to listener callbacks. The class also wires and shows or hides the
 * already-awake button, collects tagged views, makes a view square after layout, and picks the
 * alarm ringtone from preferences, falling back to the system alarm sound.
 */
package com.ralsato.jevaisbiendormir.common;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsato.jevaisbiendormir.Constants;
import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.model.IAlreadyAwakeBroadcast;
import com.ralsato.jevaisbiendormir.model.JVBDAlarmModel;
import com.ralsato.jevaisbiendormirlibrary.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.ReadableInstant;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class JVBDHelper {
	/**
	 * Keeps the last toast shown so the next toast can cancel it first. A new message therefore
	 * replaces an older one at once instead of waiting behind it.
	 */
	private static Toast toast;

	public static boolean isPointInsideView(MotionEvent event, View view) {
		int location[] = new int[2];
		view.getLocationOnScreen(location);
		// The bounds are exclusive, so a touch exactly on the left or top edge counts as outside.
		// Raw coordinates are relative to the screen, which matches getLocationOnScreen.
		return event.getRawX() > location[0] && event.getRawX() < location[0] + view.getWidth() && event.getRawY() > location[1] && event.getRawY() < location[1] + view.getHeight();
	}

	public static boolean isNextDay(DateTime toCompare, DateTime reference){
		int yearToCompare = toCompare.getYear();
		int yearReference = reference.getYear();
		// True when toCompare falls on a later calendar day than reference; time of day is
		// ignored. For example, toCompare 2024-01-01 against reference 2023-12-31 gives true
		// because the year is greater. Two times on the same day give false.
		return yearToCompare >= yearReference && (yearToCompare > yearReference || toCompare.getDayOfYear() > reference.getDayOfYear());
	}
	
	public static Time getTimeBeforeAlarm(DateTime calendar){
		// Gives the milliseconds from now until the given instant, which is negative if the
		// instant has passed. A null input gives null.
		return (calendar != null) ? new Time(calendar.getMillis() - Calendar.getInstance().getTimeInMillis()) : null;
	}
	
	public static void displayToastAlarmSetIn(DateTime wakeUpHour, Context context){
		Time restingTime = getTimeBeforeAlarm(wakeUpHour);
		// Nothing is shown when no wake-up time is given.
		if (restingTime != null) {
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(context, context.getString(R.string.alarmSetIn, restingTime.getText(true)), Toast.LENGTH_LONG);
			toast.show();
		}
	}

	public static void displayToastNotificationWillBeSend(DateTime hourGoToBed, Context context) {
		// The toast shows when the reminder fires: the bedtime minus
		// NB_MINUTES_FOR_NOTIFICATION_BEFORE_GO_TO_BED minutes.
		DateTime hourGoToBedMinusNotificationTime = hourGoToBed.plusMinutes(-Constants.NB_MINUTES_FOR_NOTIFICATION_BEFORE_GO_TO_BED);
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, context.getResources().getString(R.string.notificationToastGoToBed, JVBDApplication.printHour(hourGoToBedMinusNotificationTime)), Toast.LENGTH_LONG);
		toast.show();
	}
	
	public static View findViewById(Fragment fragment, int id){
		// Returns null instead of throwing when the fragment is null or has no view yet.
		return (fragment != null && fragment.getView() != null) ? fragment.getView().findViewById(id) : null;
	}
	
	public static String getDateTimeSQLiteFormat(DateTime dateTime){
		// Uses the same pattern as readDateTimeFromSQLite, so stored text parses back. It is
		// 24-hour text at second precision with no zone, so milliseconds and zone are not kept.
		DateTimeFormatter dateFormat = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
		return dateFormat.print(dateTime);
	}

	public static DateTime readDateTimeFromSQLite(String date){
		DateTimeFormatter dateFormat = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
		// Throws IllegalArgumentException when the text does not match the pattern. The database
		// readers check for empty strings before calling this.
		return dateFormat.parseDateTime(date);
	}
	
	public static void displayYesCancelQuestionDialog(String message, final IYesCancel yesCancelListener, Context context){
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive and negative buttons exist. Closing the dialog any other way
				// calls neither callback.
				switch (which){
					case DialogInterface.BUTTON_POSITIVE:
						yesCancelListener.doIt();
						break;
	
					case DialogInterface.BUTTON_NEGATIVE:
						yesCancelListener.cancel();
						break;
				}
			}
		};
	
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setMessage(message);
		// The yes/no labels are the platform strings, fetched through the application rather than
		// the given context.
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, JVBDApplication.getStringFromId(android.R.string.yes), dialogClickListener);
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, JVBDApplication.getStringFromId(android.R.string.no), dialogClickListener);
		alertDialog.show();
	}

	public static void displayQuestionsDialog(Context context, String message, final IDialogListener answerListener, String textButton1, String textButton2, String textButton3){
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The listener gets the raw button constant: textButton1 arrives as
				// BUTTON_NEGATIVE, textButton2 as BUTTON_NEUTRAL and textButton3 as
				// BUTTON_POSITIVE.
				answerListener.answerGiven(which);
			}
		};

		AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert).create();
		alertDialog.setMessage(message);
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, textButton1, dialogClickListener);
		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, textButton2, dialogClickListener);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, textButton3, dialogClickListener);
		alertDialog.show();
	}

    public static String getCurrentDayText(ReadableInstant dateTime){
        // Gives the full weekday name (pattern EEEE) in the device's default locale.
        return DateTimeFormat.forPattern("EEEE").withLocale(Locale.getDefault()).print(dateTime);
    }

    public static double toCentimeters(int feet, int inch){
		// Uses 30.48 cm per foot and 2.54 cm per inch. For example, 5 ft 10 in gives 152.4 + 25.4
		// = 177.8.
		return (feet * 30.48) + (inch * 2.54);
	}

	public static int[] fromInchToFeetAndInch(int inch){
		double feet = inch / 12.0;
		int feetInt = (int) feet;
		// Feet are found by truncation and the rest is kept as inches. For example, 70 in gives
		// 5.83, so 5 ft, and 70 − 60 = 10 in.
		return new int[]{feetInt, inch - (12 * feetInt)};
	}

	public static String fromInchToFeetAndInchString(int inch){
		int[] feetInch = fromInchToFeetAndInch(inch);

		// Zero parts are left out, so 0 gives an empty string and 60 gives "5 ft " with a trailing
		// space.
		return (feetInch[0] > 0 ? feetInch[0] + " ft "  : "") +
                (feetInch[1] > 0 ? feetInch[1] + " in" : "");
	}

	public static int[] toFeetAndInch(int centimeters){
		double feet = centimeters / 30.48;
		int feetInt = (int) feet;
		// The leftover fraction of a foot is rounded to the nearest inch and can reach 12. For
		// example, 182 cm is 5.971 ft, so 5 ft, and round(11.65) gives 12 in.
		int inch = (int) Math.round((feet - feetInt) * 12);

		// Carries a rounded-up 12 inches into feet, so 5 ft 12 in becomes 6 ft 0 in.
		feetInt += inch / 12;
		inch = inch % 12;

		return new int[]{feetInt, inch};
	}

	public static String toFeetAndInchString(int centimeters){
		int[] feetInch = toFeetAndInch(centimeters);

		// Leaves out zero parts in the same way as fromInchToFeetAndInchString.
		return (feetInch[0] > 0 ? feetInch[0] + " ft " : "") +
			(feetInch[1] > 0 ? feetInch[1] + " in" : "");
	}

	public static double toPounds(int kilograms){
		// Divides by the kilograms in one pound and does not round. toPoundsString rounds the same
		// value, so 70 kg gives 154.32 here and "154 lb" there.
		return kilograms / 0.45359237;
	}

	public static String toPoundsString(int kilograms){
		return Math.round(kilograms / 0.45359237) + " lb";
	}

	public static double toCentimeters(int inch){
		int[] feetInch = fromInchToFeetAndInch(inch);
		// Goes through feet and inches, which gives the same result as inch × 2.54. For example,
		// 70 in becomes 5 ft 10 in, which is 177.8.
		return toCentimeters(feetInch[0], feetInch[1]);
	}

	public static double toKilograms(int weightInPounds){
		// For example, 154 lb × 0.45359237 gives 69.85 kg.
		return weightInPounds * 0.45359237;
	}

	public static void buildAlreadyAwakeListener(final View buttonAlreadyAwake, final Class<? extends IAlreadyAwakeBroadcast> alreadyAwakeBroadcast){
		// Only the child with id alreadyAwakeTextView gets the listener. A missing button or
		// missing child leaves nothing wired, with no error.
		if (buttonAlreadyAwake != null){
			View textView = buttonAlreadyAwake.findViewById(R.id.alreadyAwakeTextView);
			if (textView != null){
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						try {
							// Each click creates a new broadcast instance by reflection, so the
							// class needs an accessible no-arg constructor. If creation fails, the
							// stack trace is printed and the button stays visible.
							alreadyAwakeBroadcast.newInstance().alreadyAwakePerformed();
							buttonAlreadyAwake.setVisibility(View.GONE);
						} catch (InstantiationException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	}

	public static void refreshAlreadyAwakeButtonVisibility(JVBDAlarmModel jvbdAlarm, View buttonAlreadyAwake){
		// The button is shown only for a non-null, activated alarm that the application says
		// should offer the action. Every other case hides it, and a null view is ignored.
		if (buttonAlreadyAwake != null && jvbdAlarm != null && jvbdAlarm.isAlarmActivated() && JVBDApplication.isAlreadyAwakeActionVisible(jvbdAlarm)) {
			buttonAlreadyAwake.setVisibility(View.VISIBLE);
		} else if (buttonAlreadyAwake != null){
			buttonAlreadyAwake.setVisibility(View.GONE);
		}
	}

	public static String getStringProgramEvolution(boolean plusOneDayProgram){
		int currentProgressDay = JVBDApplication.getIntPreference(Constants.PREFERENCES_PROGRAM_DAY, 0);
		// Builds "current/total" text. For example, stored day 3 with plusOneDayProgram and a
		// total of 10 gives "4/10". The day preference defaults to 0.
		return (plusOneDayProgram ? currentProgressDay + 1 : currentProgressDay) + "/" + JVBDApplication.getTotalNbDaysProgram();
	}

    public static void changeFont(TextView myTextView, String fontName){
        // fontName is a path inside the app's assets, and a new Typeface is loaded on every call.
        Typeface myTypeface = Typeface.createFromAsset(JVBDApplication.instance.getAssets(), fontName);
        myTextView.setTypeface(myTypeface);
    }

	public static ArrayList<View> getViewsByTag(View view, String tag){
		ArrayList<View> views = new ArrayList<>();
		// For a group, each child is checked and any child group is searched first, so deeper
		// views come before their parent in the list. The root group's own tag is never checked;
		// only a root that is not a group is tested itself. tag must not be null.
		if (view instanceof ViewGroup){
			ViewGroup viewGroup = (ViewGroup) view;
			int nb = viewGroup.getChildCount();
			for (int i = 0; i < nb; i++){
				View childView = viewGroup.getChildAt(i);
				if (childView instanceof ViewGroup){
					views.addAll(getViewsByTag(childView, tag));
				}

				Object childViewTag = childView.getTag();
				if (tag.equals(childViewTag)){
					views.add(childView);
				}
			}
		} else {
			if (tag.equals(view.getTag())){
				views.add(view);
			}
		}

		return views;
	}

	public static void setSameWidthAndHeight(final View view){
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself on the first layout pass so the resize runs only
				// once. Without this, setLayoutParams would trigger another layout and another
				// call.
				JVBDHelper.removeOnGlobalLayoutListener(view, this);
				ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				// Sets the height to the measured width, which makes the view square.
				layoutParams.height = view.getMeasuredWidth();
				view.setLayoutParams(layoutParams);
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
		// Before Jelly Bean only the older removeGlobalOnLayoutListener name exists. @TargetApi
		// lets the newer call pass the API level check.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
		} else {
			v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
		}
	}

	public static Uri getRingtoneUri(){
		String ringtone = JVBDApplication.getStringPreference(Constants.PREFERENCES_DEFAULT_RINGTONE);
		// A stored ringtone preference is used when present. Otherwise the system default alarm
		// sound is used.
		return ringtone != null ? Uri.parse(ringtone) : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
	}
}
