package com.ralsato.jevaisbiendormir.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsato.jevaisbiendormirlibrary.R;

/**
 * Add infos dialog and action bar at the top
 * 
 * 
 */
public abstract class PBInfosActivity extends PBActivity {

  /**
   * Contains the current alert Dialog
   */
  private Dialog alertDialog;

  /**
   * Posts the once-a-minute refresh; created in onCreate and onRestart, so it is never null when onStop runs.
   */
  private Handler clockListener;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initClockListener();
  }

  /**
   * Create infosDialog
   */

  public void displayInfosDialog() {
    // Each call builds a new dialog and overwrites the field, so only the latest one can be closed
    // by reduce.
    alertDialog = new Dialog(this, R.style.ThemeDialogCustom);
    alertDialog.setCanceledOnTouchOutside(true);
    View infosView = View.inflate(this, R.layout.notification_simple_text, null);
    TextView textView = (TextView) infosView.findViewById(R.id.notificationActivityMainText);
    textView.setText(getResources().getString(R.string.infosText, getResources().getString(R.string.app_name)));
    // Without a movement method, links in the infos text cannot be clicked.
    textView.setMovementMethod(LinkMovementMethod.getInstance());
    alertDialog.setContentView(infosView);
    // A transparent window background lets the layout's own shape show instead of the default
    // dialog frame.
    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    alertDialog.show();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Every branch except the fallback reports the item as handled.
    boolean isConsome = true;
    int itemId = item.getItemId();
    if (itemId == R.id.action_infos) {
      displayInfosDialog();
    } else if (itemId == R.id.contact_us) {
      contactUs();
    } else if (itemId == R.id.advices_for_a_better_sleep) {
      goToAdvicesForABetterSleepPage();
    } else if (itemId == R.id.parameters) {
      startParametersActivity();
    } else if (itemId == android.R.id.home) {
      onBackPressed();
    } else {
      isConsome = super.onOptionsItemSelected(item);
    }
    return isConsome;
  }

  public void showTutorial() {

  }

  /**
   * Start parameters activity
   */
  private void startParametersActivity() {
    startActivity(new Intent(this, ParametersActivity.class));
  }

  /**
   * Minimise the infos Dialog
   */
  public void reduce(View v) {
    // Expects a dialog to be open; calling this twice or before displayInfosDialog throws because
    // the field is null.
    alertDialog.cancel();
    alertDialog = null;
  }

  /**
   * init the listener to listen clock changes
   */
  private void initClockListener() {
    clockListener = new Handler();
    final Runnable textRefresher = new Runnable() {

      @Override
      public void run() {
        refreshBecauseClockHasChanged();
        // Delay to the next whole minute, e.g. at 12:00:42.300 the remainder is 42300 ms, so it
        // waits 17700 ms; recomputing each time stops drift from piling up.
        clockListener.postDelayed(this, 60 * 1000 - (System.currentTimeMillis() % (60 * 1000)));
      }
    };
    // The first run is aligned to the next minute boundary too, not a full minute after creation.
    clockListener.postDelayed(textRefresher, 60 * 1000 - (System.currentTimeMillis() % (60 * 1000)));
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    initClockListener();
  }

  @Override
  protected void onStop() {
    // Passing null removes every pending callback, so the self-reposting refresher stops until
    // onRestart starts it again.
    clockListener.removeCallbacksAndMessages(null);
    super.onStop();
  }

  /**
   * Refresh text view in this activity because the clock has changed
   */
  protected abstract void refreshBecauseClockHasChanged();

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.main, menu);
    return true;
  }

  /**
   * Go to web page to show advices to have a better sleep
   */
  protected void goToAdvicesForABetterSleepPage() {
    // Any failure, for example no app able to open the page, is shown as a toast instead of
    // crashing.
    try {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(getResources().getString(R.string.urlAdvicesForABetterSleep)));
      startActivity(intent);
    } catch (Exception e) {
      Toast toast = Toast.makeText(this, getString(R.string.error_message), Toast.LENGTH_LONG);
      toast.show();
    }
  }

  /**
   * Contact us by mail
   */
  protected void contactUs() {
    // The chooser lets the user pick the mail app; a failure is shown as a toast.
    try {
      Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
      emailIntent.setType("text/plain");
      emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { getResources().getString(R.string.email) });
      startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    } catch (Exception e) {
      Toast toast = Toast.makeText(this, getString(R.string.error_message), Toast.LENGTH_LONG);
      toast.show();
    }

  }

}
