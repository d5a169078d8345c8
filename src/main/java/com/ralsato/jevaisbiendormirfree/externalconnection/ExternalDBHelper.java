package com.ralsato.jevaisbiendormirfree.externalconnection;

import android.os.Handler;
import android.os.Looper;

import com.ralsato.jevaisbiendormir.Constants;
import com.ralsato.jevaisbiendormir.JVBDApplication;
import com.ralsato.jevaisbiendormir.R;
import com.ralsato.jevaisbiendormir.common.JVBDHelper;
import com.ralsato.jevaisbiendormir.model.SleepQualityDBModel;
import com.ralsato.jevaisbiendormir.model.UserInformationsModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Sends the user's profile and the sleep-quality rows to the external database server (address:
 * the string resource externalDbUrl). Each record is POSTed form-encoded to /users or
 * /sleepqualities and the answer body is the id the server gave it. The network runs off the
 * main thread; results come back on it. A failure leaves everything as it was, to be retried.
 * A PREFERENCES_EXTERNAL_DB_URL preference, when set, replaces the address.
 */
public class ExternalDBHelper {
    public static void saveUserInfos(final IExternalDBSucceedListener listener) {
        UserInformationsModel user = UserInformationsModel.buildFromPreferences();
        // Every field is a number or a boolean, so the body needs no URL encoding. It is built on
        // the calling thread before the network thread starts.
        final String body = "yearOfBirth=" + user.getYearOfBirth() + "&isFemale=" + user.isFemale()
                + "&size=" + user.getSizeInCentimeters() + "&weight=" + user.getWeightInKG();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final int id = post("/users", body);
                    // The listener runs on the main thread, and only after a 200 answer carrying
                    // an integer id; on any failure it is never called.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.setIdExternalDB(id);
                        }
                    });
                } catch (Exception e) {
                    // Server unreachable: sent again next time
                }
            }
        }).start();
    }

    public static void sendNonSyncSQLiteDataToServer() {
        // The rows and the user id are read on the calling thread; the worker thread sends this
        // snapshot.
        final List<SleepQualityDBModel> rows = JVBDApplication.getDbHelper().getNonSyncData().getListModel();
        final int userId = JVBDApplication.getIntPreference(Constants.PREFERENCES_USER_EXTERNAL_DB_ID);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Rows are sent one at a time. A failing row does not stop the others, and each
                // success is marked on its own, so the next run sends only what is left.
                for (final SleepQualityDBModel row : rows) {
                    try {
                        // The id answered for a sleep-quality row is not used.
                        post("/sleepqualities", "userId=" + userId + "&localId=" + row.getId()
                                + "&sleepQuality=" + row.getSleepQuality()
                                + "&wokeUpBeforeAlarmTime=" + encodeDate(row.getWokeUpBeforeAlarmTime())
                                + "&nbCycles=" + row.getNbCycles() + "&timeToFallAsleep=" + row.getTimeToFallAsleep()
                                + "&cycleTime=" + row.getCycleTime() + "&wakeupTime=" + encodeDate(row.getWakeupTime()));
                        // The database is only touched on the main thread
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                JVBDApplication.getDbHelper().setSync(row.getId());
                            }
                        });
                    } catch (Exception e) {
                        // Server unreachable: the row stays not synchronized
                    }
                }
            }
        }).start();
    }

    /**
     * A null date sends an empty field. The formatted text is encoded because it may hold
     * characters a form field cannot carry as-is.
     */
    private static String encodeDate(DateTime dateTime) throws IOException {
        return dateTime == null ? "" : URLEncoder.encode(JVBDHelper.getDateTimeSQLiteFormat(dateTime), "UTF-8");
    }

    /**
     * POST the form-encoded body to the server and return the id it answers.
     */
    private static int post(String path, String body) throws IOException {
        // The address is read on every request, so a changed preference applies to the next
        // request.
        HttpURLConnection connection = (HttpURLConnection) new URL(JVBDApplication.getStringPreference("PREFERENCES_EXTERNAL_DB_URL", JVBDApplication.getStringFromId(R.string.externalDbUrl)) + path).openConnection();
        try {
            // There is a 10 s limit for connecting and for each read, so a stalled server fails
            // the call instead of holding the thread.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Output must be enabled before getOutputStream is called.
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();

            // Any status other than 200, even 201, is treated as a failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("External DB answered " + connection.getResponseCode());
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            // The first line must be a bare integer. An empty body gives a NullPointerException
            // and other text a NumberFormatException; both reach the callers' catch.
            int id = Integer.parseInt(reader.readLine().trim());
            reader.close();
            return id;
        } finally {
            // The connection is closed whether the request succeeded or threw.
            connection.disconnect();
        }
    }
}
