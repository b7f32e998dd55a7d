/*
 * Tests the call identification path end to end under Robolectric. Before each test a local
 * CallerIdServer is started with a stub directory file, and the "server" preference points the app
 * at it. call sends the phone broadcast and waits for the background request and main-looper work,
 * so the assertions after it see the final toast, notification and stored history. Settings and
 * the "lastcheck" preference are edited between calls to reach each branch.
 */
package toaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sun.net.httpserver.HttpServer;

import callerid.CallerIdServer;
import data.HistoryEntry;
import data.HistoryStore;
import jaldaza.app.Contacts;
import jaldaza.app.History;
import jaldaza.app.R;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallIdentificationTest {
    private Application app;
    private SharedPreferences prefs;
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Port 0 is passed on, and the url is built from the port the started server reports.
        server = CallerIdServer.start(0, "stubs/callerid/directory.txt");
        prefs.edit().putString("server", "http://127.0.0.1:" + server.getAddress().getPort() + "/identify").commit();
        // names is static and outlives a test, so it is cleared to keep earlier contacts from
        // changing this test's lookups.
        Contacts.names.clear();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    @After
    public void stopServer() {
        ToastHelper.hideToast();
        server.stop(0);
    }

    private void call(String state, String number) throws Exception {
        // A null state sends the outgoing call broadcast with EXTRA_PHONE_NUMBER; any other state
        // sends a phone state change carrying the incoming number.
        Intent intent = new Intent(state == null ? Intent.ACTION_NEW_OUTGOING_CALL : TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        if (state == null) intent.putExtra(Intent.EXTRA_PHONE_NUMBER, number);
        else intent.putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        // The identification runs on AsyncTask's serial executor: once a task queued after it has run,
        // its answer waits in the main looper.
        FutureTask<Void> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        // The 10-second bound makes a stuck request fail with a TimeoutException instead of
        // hanging the test.
        after.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void ring(String number) throws Exception {
        call(TelephonyManager.EXTRA_STATE_RINGING, number);
    }

    /**
     * Joins the texts of the latest toast's view children with " | ". It requires every child to
     * be a TextView and returns null when no toast was shown.
     */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        ViewGroup view = (ViewGroup) toast.getView();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < view.getChildCount(); i++) text.append(i > 0 ? " | " : "").append(((TextView) view.getChildAt(i)).getText());
        return text.toString();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private List<HistoryEntry> entries() {
        return new HistoryStore(app).getEntries();
    }

    @Test
    public void aRingingCallIsIdentifiedShownNotifiedAndStored() throws Exception {
        ring("+213661234567");
        // The first shown toast is the searching one; the latest carries the answer as name and
        // address.
        assertEquals("Identification en cours ...", ((TextView) shadowOf(app).getShownToasts().get(0).getView().findViewById(R.id.toast_searchingtext)).getText());
        assertEquals("Karim Benali | Alger, Bab Ezzouar", toastText());

        Notification notification = notifications().get(0);
        assertEquals("Karim Benali", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Alger, Bab Ezzouar", notification.extras.getString(Notification.EXTRA_TEXT));
        // Sending the notification's content intent opens History.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(History.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        HistoryEntry entry = entries().get(0);
        // The call came from +213661234567 but the entry holds 0661234567, so the +213 prefix is
        // stored as a leading 0.
        assertEquals("0661234567", entry.getNumber());
        assertEquals("Karim Benali", entry.getName());
        assertTrue(entry.getDate(), entry.getDate().matches("\\d{4}/\\d\\d/\\d\\d à \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void theToastIsShownAgainEverySecondFor15sUntilHangUp() throws Exception {
        ring("0551234567");
        // The baseline count is taken after the first toast; three idle seconds add three toasts,
        // one each second.
        int shown = ShadowToast.shownToastCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown + 3, ShadowToast.shownToastCount());

        // Hanging up cancels the latest toast, and no more toasts are shown in the following
        // seconds.
        call(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown + 3, ShadowToast.shownToastCount());

        // Removing lastcheck lifts the five-second gap between calls, so the next ring is handled.
        prefs.edit().remove("lastcheck").commit();
        ring("0551234567");
        shown = ShadowToast.shownToastCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Thirty idle seconds add only 15 toasts: the repetition stops after 15 seconds.
        assertEquals(shown + 15, ShadowToast.shownToastCount());
    }

    @Test
    public void unknownNumbersAndAMissingNetworkEndInAnErrorToast() throws Exception {
        // A ring with no number shows no toast at all.
        ring(null);
        assertNull(toastText());
        ring("0699999999");
        // An unknown number gets an error toast carrying the server's status code, and nothing is
        // stored.
        assertEquals("Identification impossible\n(Err. #404)", toastText());
        assertEquals(0, entries().size());

        prefs.edit().remove("lastcheck").commit();
        // With no active network the task returns "nonet", which leads to the no-Internet toast;
        // nothing is stored.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ring("0661234567");
        assertEquals("Impossible d'identifier le numéro sans Internet", toastText());
        assertEquals(0, entries().size());
    }

    @Test
    public void outgoingCallsAreIdentifiedOnlyWhileTheSettingIsOn() throws Exception {
        call(null, "0771234567");
        assertEquals("Plomberie Meziane | Constantine, artisan", toastText());

        // With outgoingcalls off the outgoing call gets no toast, and the history keeps only the
        // first call's entry.
        prefs.edit().remove("lastcheck").putBoolean("outgoingcalls", false).commit();
        ShadowToast.reset();
        call(null, "0661234567");
        assertNull(toastText());
        assertEquals(1, entries().size());
    }

    @Test
    public void theSettingsDecideWhatIsLookedUpAndShown() throws Exception {
        // With activate off a ring shows nothing.
        prefs.edit().putBoolean("activate", false).commit();
        ring("0661234567");
        assertNull(toastText());

        // discreet leaves out the searching view from every toast and notify off stops the
        // notification, but the answer is still shown and stored.
        prefs.edit().putBoolean("activate", true).putBoolean("discreet", true).putBoolean("notify", false).commit();
        ring("0661234567");
        for (Toast toast : shadowOf(app).getShownToasts()) assertNull(toast.getView().findViewById(R.id.toast_searchingtext));
        assertEquals("Karim Benali | Alger, Bab Ezzouar", toastText());
        assertEquals(0, notifications().size());
        assertEquals(1, entries().size());

        // With numberknown off, a number found in the contacts is not looked up, while a number
        // that is not in the contacts still is.
        prefs.edit().remove("lastcheck").putBoolean("discreet", false).putBoolean("numberknown", false).commit();
        Contacts.names.put("0551234567", "Samira");
        ShadowToast.reset();
        ring("0551234567");
        assertNull(toastText());
        prefs.edit().remove("lastcheck").commit();
        ring("021234567");
        assertEquals("Mairie de Hydra | Alger", toastText());
    }

    @Test
    public void aSecondCallWithin5sIsSkippedAndAnAnswerAfterHangUpIsDropped() throws Exception {
        ring("0661234567");
        ShadowToast.reset();
        // This ring comes within five seconds of the first one, so it is skipped: no toast and no
        // second entry.
        ring("0551234567");
        assertNull(toastText());
        assertEquals(1, entries().size());

        prefs.edit().remove("lastcheck").commit();
        // The ring is sent without waiting, and the hang up follows before the answer arrives; the
        // answer is then dropped, leaving one entry and the searching toast.
        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "0551234567");
        app.sendBroadcast(ringing);
        call(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(1, entries().size());
        assertEquals("Identification en cours ...", toastText());
    }
}
