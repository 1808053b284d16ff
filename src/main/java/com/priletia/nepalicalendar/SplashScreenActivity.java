/*
 * Runs the launch sequence: the calendar permission check leads to goHome, which may clear the
 * events this app added before and then asks the server for the current event-data version. A
 * version that differs from the stored one offers a download of this year's events. The download
 * is written to config.json, and AddCalendarEvents reads it back on a background thread to insert
 * each event into the first device calendar. Every path, including failures and being offline,
 * ends in proceedToHome.
 */
package com.priletia.nepalicalendar;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.priletia.nepalicalendar.api.ApiClient;
import com.priletia.nepalicalendar.api.ApiService;
import com.priletia.nepalicalendar.components.calendar.english.EnglishCalendarActivity;
import com.priletia.nepalicalendar.model.CalendarData;
import com.priletia.nepalicalendar.model.CalendarEventData;
import com.priletia.nepalicalendar.model.EventData;
import com.priletia.nepalicalendar.model.EventModel;
import com.priletia.nepalicalendar.model.EventResponse;
import com.priletia.nepalicalendar.model.VersionData;
import com.priletia.nepalicalendar.model.VersionResponse;
import com.priletia.nepalicalendar.utils.AppSetting;
import com.priletia.nepalicalendar.utils.Utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Splash screen that needs calendar permission, then compares the server's event-data version with
 * the stored one. When they differ, it downloads this year's events into the device calendar
 * before opening EnglishCalendarActivity.
 */
public class SplashScreenActivity extends AppCompatActivity implements
        EasyPermissions.PermissionCallbacks {
    private static final int REQ_CODE_CALENDAR_PERMISSION = 1000;
    private static final String CALENDAR_DATA_SYNCED="CALENDAR_DATA_SYNCED";
    private static final int SPLASH_TIME_OUT = 2500;
    private final SharedPreferences sharedPref = AppController.getInstance().getSharedPreferences();
    /**
     * Filled by goHome and read by deleteEvents and getEventList, so goHome must run before either
     * of them.
     */
    private ArrayList<CalendarData> deviceCalendarList;
    /**
     * False until the first denial, so the first refusal asks again and the second closes the
     * activity.
     */
    private boolean shouldFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Everything else in this activity starts from here: with both permissions granted, goHome
        // runs at once; otherwise it runs after the user grants them.
        checkCalendarPermission();
    }

    private void goHome() {
        // Refreshed before deleteEvents, which picks the first entry of this list as the calendar
        // to clear.
        deviceCalendarList = Utilities.getDeviceCalendars(this);
        // On first run the events an earlier install downloaded into the first device calendar
        // are cleared and a connection is required. The flag is cleared only once a version check
        // has been sent.
        boolean firstrun = AppSetting.getSharedPreferenceBoolean(this, "firstrun", true);
        if (firstrun ) {
            deleteEvents();
            if (Utilities.isDeviceOnline(this)) {
                CheckForVersion();
                AppSetting.setSharedPreferenceBoolean(this, "firstrun", false);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Please enable your internet connection");
                builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry runs the whole first-run path again, so the calendar list is
                        // reloaded and deleteEvents runs once more before the connection is
                        // checked.
                        goHome();
                    }
                });
                builder.setCancelable(false);
                builder.show();

            }
        } else {
            if (Utilities.isDeviceOnline(this)) {
                CheckForVersion();
            } else {
                proceedToHome();
            }
        }

    }

    /**
     * The stored "version" defaults to "0", so a fresh install sees a mismatch unless the server
     * also reports "0". The mismatch dialog cannot be cancelled and has only an Update button, so
     * the user must download before going on.
     */
    private void CheckForVersion() {
        ApiService service = ApiClient.getClient().create(ApiService.class);
        Call<VersionResponse> call = service.checkVersion(getAuthToken());
        call.enqueue(new Callback<VersionResponse>() {
            @Override
            public void onResponse(Call<VersionResponse> call, final Response<VersionResponse> response) {
                // An error status has no body; home opens with the data already stored.
                if (response.body() == null) {
                    proceedToHome();
                    return;
                }
                VersionData data = response.body().getData();
                String current_version = AppSetting.getSharedPreferenceString(getApplicationContext(), "version", "0");
                // With a stored "2" and a server value of "3", the dialog appears. With both at
                // "3", home opens after the splash delay.
                if (!current_version.equals(data.getVersion())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreenActivity.this);
                    builder.setTitle("New event data is available.");
                    builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getData(data.getVersion());
                        }
                    });
                    builder.setCancelable(false);
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    proceedToHome();
                }
            }

            @Override
            public void onFailure(Call<VersionResponse> call, Throwable t) {
                Log.d("error response", t.getMessage());
                proceedToHome();

            }
        });
    }

    private void getData(String version) {
        // config.json is emptied first, so a failed download leaves no events from an earlier
        // download in the file.
        saveToFile("");

        Calendar calendar = Calendar.getInstance();
        // The year comes from the device clock and is sent as a decimal string, so only the
        // current year's events are requested.
        int year = calendar.get(Calendar.YEAR);


        ApiService service = ApiClient.getClient().create(ApiService.class);
        Call<EventResponse> call = service.getEvents(getAuthToken(),String.valueOf(year));
        call.enqueue(new Callback<EventResponse>() {
            @Override
            public void onResponse(Call<EventResponse> call, final Response<EventResponse> response) {
                // An error status has no body: nothing is stored, so the next launch asks again.
                if (response.body() == null) {
                    proceedToHome();
                    return;
                }
                // The version is stored as soon as a body arrives, so a later launch with the same
                // server version skips the download.
                AppSetting.setSharedPreferenceString(getApplicationContext(), "version", version);
                List<EventModel> data = response.body().getData();
                // The list is written to config.json so that AddCalendarEvents can read it back
                // from its background thread.
                saveToFile(new Gson().toJson(data));
                Log.d("response", new Gson().toJson(data));
                // The events of the earlier download are removed before the new ones go in.
                deleteEvents();
                // Insertion runs off the main thread, and its onPostExecute opens home once all
                // events are pushed.
                new AddCalendarEvents().execute();
            }

            @Override
            public void onFailure(Call<EventResponse> call, Throwable t) {
                Log.d("error response", t.getMessage());
                proceedToHome();

            }
        });
    }

    /**
     * Builds an HTTP Basic Authorization value by UTF-8 encoding the fixed username:password
     * string and Base64 encoding it with NO_WRAP, so no line break ends up inside the header.
     */
    public static String getAuthToken() {
        byte[] data = new byte[0];
        try {
            data = "API_USERNAME:API_PASSWORD".getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "Basic " + Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * MODE_PRIVATE replaces any earlier contents of config.json in app-private storage. Errors are
     * only printed, so a failed write leaves the caller unaware.
     */
    public void saveToFile(String response) {
        try {
            FileOutputStream fos = openFileOutput("config.json", Context.MODE_PRIVATE);
            fos.write(response.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the whole of config.json as a UTF-8 string, an empty string when the file does not
     * exist, and null when reading throws.
     */
    public String loadFromFIle() {
        File file = new File(getFilesDir(), "config.json");
        String result = "";
        if (file.exists()) {
            try {
                InputStream inputStream = new FileInputStream(file);
                int size = inputStream.available();
                byte[] buffer = new byte[size];
                inputStream.read(buffer);
                inputStream.close();
                result = new String(buffer, "UTF-8");

            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return result;
    }

    /**
     * The date is expected as yyyy-MM-dd; appending " 6:00" places the event at 06:00 in the
     * device's default time zone, and the result is epoch milliseconds. On a parse failure date1
     * keeps its initial value, so the current time is returned instead.
     */
    private long convertDateTime(String date) {
        String dateTime = date + " 6:00";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");


        Date date1 = new Date();
        try {
            date1 = sdf.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date1.getTime();
    }

    /**
     * Waits SPLASH_TIME_OUT (2500 ms), then closes the splash and opens EnglishCalendarActivity.
     */
    private void proceedToHome() {
        Handler mHandler = new Handler();
        // finish and startActivity run together after the delay, so the splash is removed and the
        // calendar screen opened in one step.
        mHandler.postDelayed(() -> {
            finish();
            startActivity(new Intent(this, EnglishCalendarActivity.class));
        }, SPLASH_TIME_OUT);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions turns the raw result into the onPermissionsGranted and
        // onPermissionsDenied calls below. When every permission is granted, it also calls the
        // @AfterPermissionGranted method with the same request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @AfterPermissionGranted(REQ_CODE_CALENDAR_PERMISSION)
    private void checkCalendarPermission() {
        // Both read and write are required; having only one of them still counts as not granted.
        String[] perms = new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        if (EasyPermissions.hasPermissions(this, perms)) {
            goHome();
        } else {
            EasyPermissions.requestPermissions(this, "This application requires calendar permission to operate. Please allow permission to proceed.",
                    REQ_CODE_CALENDAR_PERMISSION, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Once every permission is granted, EasyPermissions also runs checkCalendarPermission,
        // which goes on to goHome; calling goHome here as well checked the version twice.
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Trace: on the first denial shouldFinish is false, so the request is shown again and the
        // flag becomes true; a second denial shows the toast and closes the activity.
        if (shouldFinish) {
            Toast.makeText(this, "This application cannot operate without calendar permission. Thank you", Toast.LENGTH_LONG).show();
            finish();
        } else {
            checkCalendarPermission();
        }
        shouldFinish = true;
    }

    /**
     * Only the events this app downloaded into the first listed device calendar are cleared, and
     * nothing happens when the device has no calendar. SDK 7 and below use the older provider
     * authority.
     */
    private void deleteEvents() {
        String eventUriString = "content://com.android.calendar/events";
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
            // we are working with pre Android 2.2
            eventUriString = "content://calendar/events";
        }

        Uri eventUri = Uri.parse(eventUriString);

        ContentResolver contentResolver = getContentResolver();

        // An empty list skips the delete entirely; a null list would throw here, so goHome must
        // have filled it first.
        if (!deviceCalendarList.isEmpty())
            Utilities.deleteEvent(contentResolver, eventUri, (int) deviceCalendarList.get(0).getId(), getPackageName());

    }

    private void LoadEvents() {
        String json = Utilities.loadJSONFromAsset(this, "events.json");
        getEventList(json);
    }

    /**
     * Expects an object whose "events" array holds "event" and "english_date" strings. Each entry
     * becomes a 06:00 event with no reminder in the first device calendar, and nothing is pushed
     * when there is no calendar. A JSON error stops the loop, and events already pushed stay in
     * the calendar.
     */
    public void getEventList(String response) {
        try {
            JSONObject root = new JSONObject(response);
            JSONArray list = root.getJSONArray("events");
            for (int i = 0; i < list.length(); i++) {
                EventData eventData = new EventData();
                JSONObject object = list.getJSONObject(i);
                eventData.setTitle(object.getString("event"));
                eventData.setStartDate(convertDateTime(object.getString("english_date")));
                eventData.setAllDay(0);
                eventData.setReminderTime(0);
                eventData.setNeedReminder(false);
                if (!deviceCalendarList.isEmpty()) {
                    eventData.setCalID((int) deviceCalendarList.get(0).getId());
                    Utilities.pushEventToCalendar(this, eventData);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads config.json back, turns each entry into an EventData with a reminder flag set, and
     * pushes it to the calendar. The Long result (-1 for an empty list, 1 otherwise) is not
     * checked by onPostExecute.
     */
    private class AddCalendarEvents extends AsyncTask<Void, Integer, Long> {

        @Override
        protected Long doInBackground(Void... voids) {
            try {

                List<CalendarEventData> events = new Gson().fromJson(loadFromFIle(), new TypeToken<List<CalendarEventData>>() {
                }.getType());

                // A fresh calendar list is taken here instead of using the activity field.
                ArrayList<CalendarData>deviceCalendarList= Utilities.getDeviceCalendars(SplashScreenActivity.this);
                // 999 is used as the calendar id only when the device lists no calendar.
                int cal_id = 999;

                if (events.isEmpty())
                    return (long) -1;
                if (!deviceCalendarList.isEmpty()){
                    cal_id=(int) deviceCalendarList.get(0).getId();
                }
                System.out.println("Records::: "+events.size());
                int count=0;
                long startDate=0;
                for (CalendarEventData calendarEventData : events) {
                    startDate = convertDateTime(calendarEventData.getDate());
                    EventData eventData = new EventData();
                    eventData.setTitle(calendarEventData.getEvent());
                    eventData.setCalID(cal_id);
                    eventData.setStartDate(startDate);
                    eventData.setReminderTime(0);
                    eventData.setAllDay(0);
                    eventData.setNeedReminder(true);
                    eventData.setPlace("");
                    eventData.setDescription("");
                    Utilities.pushEventToCalendar(SplashScreenActivity.this, eventData);
                    count++;
                }
                System.out.println("Records inserted::: "+count);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return 1l;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(Long aLong) {
            // Runs on the main thread after doInBackground, whatever it returned, so the splash
            // always moves on to the calendar screen.
            proceedToHome();
        }
    }

}
