/*
 * Launches the splash activity without calendar permissions, with one calendar and a local HTTP
 * server on port 80 that serves a JSON file holding a version and three events: two in this year
 * and one in the year before. Tests answer the permission prompts, accept the update dialog or see
 * that it is not shown, and check which events and reminders reach the provider. They also check
 * that in each case tested, including server errors, an unreachable server and no network, the
 * splash screen ends by opening the home screen. Rewriting the version in the file between
 * launches makes the next launch offer the data again.
 */
package com.priletia.nepalicalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.priletia.nepalicalendar.components.calendar.english.EnglishCalendarActivity;
import com.priletia.nepalicalendar.stubs.EventDataServer;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The launcher activity, with the stub event-data server holding two events of this year. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private Path data;
    private long calendarId;
    /**
     * Fixed when the test instance is built; the event dates in the file and the expected start
     * times both use it.
     */
    private final int year = Calendar.getInstance().get(Calendar.YEAR);

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(false);
        calendarId = TestSupport.addCalendar("Personal");
        data = folder.newFile("event-data.json").toPath();
        // Dates carry no time; imported events are expected at 6:00 local time, and the event from
        // last year is expected to be left out.
        Files.writeString(data, "{\"version\": \"7\", \"events\": ["
                + "{\"title\": \"Holi\", \"date\": \"" + year + "-03-14\"},"
                + "{\"title\": \"Dashain\", \"date\": \"" + year + "-10-02\"},"
                + "{\"title\": \"Old\", \"date\": \"" + (year - 1) + "-05-05\"}]}");
        server = EventDataServer.start(80, data);
    }

    @After
    public void tearDown() {
        // Runs after every test, including those that stopped or replaced the server themselves.
        server.stop(0);
    }

    /** Launches the splash screen and answers each calendar permission prompt as given. */
    private SplashScreenActivity launch(boolean... allow) {
        // setup runs the create, start and resume steps, which issue the first permission request.
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Each answer replies to the latest request; a call with no answers replies to none and
        // relies on permissions granted earlier in the same test.
        for (boolean answer : allow) {
            ShadowActivity.PermissionsRequest prompt = shadowOf(activity).getLastRequestedPermission();
            int[] results = new int[prompt.requestedPermissions.length];
            Arrays.fill(results, answer ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (answer) {
                // Granted on the application before the callback, so any permission check the
                // callback makes already succeeds.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(prompt.requestedPermissions);
            }
            activity.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, results);
        }
        return activity;
    }

    private static AlertDialog awaitDialog() throws InterruptedException {
        // The version check runs off the main thread, so the dialog may appear only after a few
        // rounds.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    /** The splash screen finishes and opens the home screen after its delay. */
    private static void assertOpensHome(SplashScreenActivity splash) throws InterruptedException {
        TestSupport.idleUntil(() -> {
            // Each round moves the main looper's clock on by 2.5 seconds to pass the splash delay,
            // repeated until the activity finishes or idleUntil stops trying.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            return splash.isFinishing();
        });
        assertEquals(EnglishCalendarActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    private long sixAm(int month, int day) {
        // Calendar months start at 0, hence month - 1; the time is 6:00 in the default time zone.
        return new GregorianCalendar(year, month - 1, day, 6, 0).getTimeInMillis();
    }

    @Test
    public void newInstallDownloadsThisYearsEventsBesideTheUsersOwnAndANewVersionReplacesThem() throws Exception {
        // A user event from before the import; it must survive both imports with its _id of 1.
        TestSupport.addEvent(calendarId, "Left from before", sixAm(1, 1));
        SplashScreenActivity splash = launch(true);
        AlertDialog dialog = awaitDialog();
        assertEquals("New event data is available.", title(dialog));
        // A single dialog: the permission flow adds no dialog of its own.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        TestSupport.press(dialog, AlertDialog.BUTTON_POSITIVE);
        // The two reminder rows mark that both inserts have finished.
        TestSupport.idleUntil(() -> TestSupport.rows("reminders", "event_id").size() == 2);
        assertEquals(Arrays.asList(
                "_id=1 title=Left from before dtstart=" + sixAm(1, 1) + " calendar_id=" + calendarId,
                "_id=2 title=Holi dtstart=" + sixAm(3, 14) + " calendar_id=" + calendarId,
                "_id=3 title=Dashain dtstart=" + sixAm(10, 2) + " calendar_id=" + calendarId),
                TestSupport.rows("events", "_id", "title", "dtstart", "calendar_id"));
        // Method 1 is the provider's alert reminder method; the user's event gets no reminder.
        assertEquals(Arrays.asList("event_id=2 method=1", "event_id=3 method=1"),
                TestSupport.rows("reminders", "event_id", "method"));
        assertOpensHome(splash);

        // Cleared so the check below sees only dialogs from the new launch.
        ShadowDialog.reset();
        SplashScreenActivity again = launch();
        // The condition never holds, so this runs all 200 rounds, giving an unchanged version time
        // to be checked without offering anything.
        TestSupport.idleUntil(() -> false);
        assertNull(ShadowDialog.getLatestDialog());
        assertOpensHome(again);
        assertEquals(3, TestSupport.rows("events", "_id").size());

        // Raising the version from 7 to 8 makes the data count as new again.
        Files.writeString(data, Files.readString(data).replace("\"7\"", "\"8\""));
        launch();
        TestSupport.press(awaitDialog(), AlertDialog.BUTTON_POSITIVE);
        TestSupport.idleUntil(() -> TestSupport.rows("reminders", "event_id").size() == 4);
        // The imported events are replaced under new ids 4 and 5, while the user's event keeps _id
        // 1.
        assertEquals(Arrays.asList("_id=1 title=Left from before", "_id=4 title=Holi", "_id=5 title=Dashain"),
                TestSupport.rows("events", "_id", "title"));
    }

    @Test
    public void homeOpensWhenTheServerAnswersAnErrorOrCannotBeReachedOrTheDeviceIsOffline() throws Exception {
        HttpHandler error = exchange -> {
            // Status 500 with -1 as the length, so no body is sent.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        };
        SplashScreenActivity splash = launch(true);
        AlertDialog dialog = awaitDialog();
        // Registered after the dialog shows, so the version check has already passed and only the
        // events download meets the error.
        server.createContext("/api/events", error);
        TestSupport.press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertOpensHome(splash);
        // On this launch the version check itself fails.
        server.createContext("/api/version", error);
        assertOpensHome(launch());
        // With the server stopped, the connection is refused.
        server.stop(0);
        assertOpensHome(launch());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertOpensHome(launch());

        // The failed download stored no version, so the update is offered again.
        shadowOf(cm).setActiveNetworkInfo(online);
        // A fresh server on the same port, since the old one was stopped.
        server = EventDataServer.start(80, data);
        ShadowDialog.reset();
        splash = launch();
        dialog = awaitDialog();
        assertEquals("New event data is available.", title(dialog));
        // Stopped before confirming, so the download fails after the offer was made.
        server.stop(0);
        TestSupport.press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertOpensHome(splash);
    }

    @Test
    public void offlineFirstRunAsksForAConnectionAndRetries() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        launch(true);
        AlertDialog dialog = awaitDialog();
        assertEquals("Please enable your internet connection", title(dialog));
        // Reconnecting before the press lets the retry reach the server.
        shadowOf(cm).setActiveNetworkInfo(online);
        TestSupport.press(dialog, AlertDialog.BUTTON_POSITIVE);
        // Waits for a dialog other than the connection prompt, which is the update offer.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != dialog);
        assertEquals("New event data is available.", title((AlertDialog) ShadowDialog.getLatestDialog()));
    }

    @Test
    public void aSecondDenialClosesTheApp() {
        // A single denial leaves the activity open, as it asks again.
        SplashScreenActivity splash = launch(false);
        assertTrue(!splash.isFinishing());
        // Two denials on one activity show the toast and finish it.
        splash = launch(false, false);
        assertEquals("This application cannot operate without calendar permission. Thank you",
                ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }
}
