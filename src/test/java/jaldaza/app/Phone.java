/*
 * Drives the app through a scripted session under Robolectric. run reads the steps file line by
 * line and turns each line into a broadcast, a tap, a swipe or a change of contacts or network.
 * settle then lets the background request, the main looper and any activity starts and finishes
 * play out, and print reports the top screen, an open dialog, and new toasts and notifications.
 * screens is a stack of activity controllers whose last element is the screen in front. toasts and
 * notified remember what has already been printed, so each toast or notification is reported once.
 */
package jaldaza.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: plays the phone's part for the app under Robolectric, from the steps in -Dsteps, and prints what
 * the screen shows after each step. An example, not a test (mvn -q -B test -Dtest=Phone -Dsteps=FILE).
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private int toasts;
    private final List<Notification> notified = new ArrayList<>();

    @Test
    public void run() throws Exception {
        // A server system property overwrites the stored "server" preference, the url the
        // identification request is sent to, before anything is launched.
        if (System.getProperty("server") != null) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server", System.getProperty("server")).commit();
        }
        // Registering Contacts under the contacts authority means the app's lookups are answered
        // from Contacts.names, which the contact step fills.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The starting network is saved before any step runs, so that online can put it back after
        // offline removed it.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("steps")))) {
            // Splitting into at most three parts keeps the rest of a contact line whole: "contact
            // 021234567 Town hall" gives step[2] = "Town hall".
            String[] step = line.trim().split(" ", 3);
            if (step[0].isEmpty() || step[0].startsWith("#")) continue;
            System.out.println("\n> " + line.trim());
            switch (step[0]) {
                // launch opens the app only when no screen is shown, so a repeated launch leaves
                // the stack as it is.
                case "launch": if (screens.isEmpty()) open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())); break;
                // substring(4) drops "tap ", so "tap Clear all" targets "Clear all" with its space
                // kept.
                case "tap": tap(line.trim().substring(4)); break;
                // The position is counted from 0: "item 2" clicks the third row.
                case "item": list().performItemClick(null, Integer.parseInt(step[1]), Integer.parseInt(step[1])); break;
                case "swipe": ViewPager pager = find(top().getWindow().getDecorView(), ViewPager.class); pager.setCurrentItem(pager.getCurrentItem() + 1); break;
                // An open dialog takes the back press first, as it would on a device; only without
                // one does the top activity get it.
                case "back": if (dialog() != null) dialog().cancel(); else top().onBackPressed(); break;
                // ring with no number sends a null incoming number.
                case "ring": call(TelephonyManager.EXTRA_STATE_RINGING, step.length > 1 ? step[1] : null); break;
                // A null state selects the outgoing call broadcast in call.
                case "dial": call(null, step[1]); break;
                case "hangup": call(TelephonyManager.EXTRA_STATE_IDLE, null); break;
                case "contact": Contacts.names.put(step[1], step[2]); break;
                case "offline": shadowOf(connectivity).setActiveNetworkInfo(null); break;
                case "online": shadowOf(connectivity).setActiveNetworkInfo(network); break;
                // Sleeping in real time gives the background work time to run, and idleFor
                // advances the paused main looper by the same seconds so that delayed posts, such
                // as a repeated toast, fire.
                case "wait": Thread.sleep(1000L * Integer.parseInt(step[1])); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Integer.parseInt(step[1]))); break;
                default: System.out.println("  (unknown step)");
            }
            settle();
            print();
        }
    }

    private Activity top() {
        // On an empty stack get(-1) throws, so the steps that call this expect launch to have
        // opened a screen.
        return screens.get(screens.size() - 1).get();
    }

    private AlertDialog dialog() {
        // Only the most recent dialog counts, and only while it is showing, so a dismissed dialog
        // is treated as none.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private void open(Intent intent) throws Exception {
        // The covered screen is paused and stopped before the new one is set up, which is the
        // order Android runs them in.
        if (!screens.isEmpty()) screens.get(screens.size() - 1).pause().stop();
        // The activity class is loaded from the intent's component name, so only explicit intents
        // can be opened here.
        screens.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup());
    }

    private void call(String state, String number) {
        Intent intent = new Intent(state == null ? Intent.ACTION_NEW_OUTGOING_CALL : TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        if (state == null) intent.putExtra(Intent.EXTRA_PHONE_NUMBER, number);
        else intent.putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        app.sendBroadcast(intent);
    }

    /** Runs what the step set off: the background request, then the activities started and finished. */
    private void settle() throws Exception {
        // The first idle lets the broadcast start the background task. The FutureTask queued after
        // it on SERIAL_EXECUTOR runs only once the tasks ahead of it are done, so get waits up to
        // 15 seconds for the request. The second idle then delivers onPostExecute.
        shadowOf(Looper.getMainLooper()).idle();
        FutureTask<Void> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        after.get(15, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        // Activities inside the app's own package are opened on the stack; anything else, such as
        // a dial intent, is only printed.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) open(intent);
            else System.out.println("  sent to another app: " + intent.getAction() + " " + intent.getDataString());
        }
        boolean uncovered = false;
        // Walking from the top down means remove(i) never shifts an index that is still to be
        // visited.
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (screens.get(i).get().isFinishing()) {
                ActivityController<? extends Activity> gone = screens.remove(i);
                // After removal, i == screens.size() means the removed screen was on top and still
                // resumed, so it is paused and stopped before destroy. Covered screens were
                // already stopped by open.
                if (i == screens.size()) gone.pause().stop();
                gone.destroy();
                // With the stack [A, B] and only B finishing: B is removed at i = 1, the size
                // becomes 1, uncovered is true, and A is restarted and resumed below. With only A
                // finishing, 0 != 1 leaves uncovered false and B stays as it is.
                uncovered = i == screens.size();
            }
        }
        if (uncovered && !screens.isEmpty()) screens.get(screens.size() - 1).restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Targets are tried in order: a dialog button with that label, then a shown view whose
     * resource id has that name, then a visible text.
     */
    private void tap(String target) {
        if (dialog() != null) {
            for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
                if (dialog().getButton(which).getText().toString().equals(target)) {
                    dialog().getButton(which).performClick();
                    return;
                }
            }
        }
        // getIdentifier returns 0 when no id has this name, so plain labels go on to the text
        // search.
        int id = app.getResources().getIdentifier(target, "id", app.getPackageName());
        View view = id == 0 ? null : top().findViewById(id);
        // isShown skips views that exist but are hidden, such as those on pager pages that are not
        // current.
        if (view != null && view.isShown()) {
            view.performClick();
            return;
        }
        List<View> shown = new ArrayList<>();
        visible(top().getWindow().getDecorView(), shown);
        for (View v : shown) {
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(target)) {
                // The walk goes up from the matched text through its parents. The first tagged row
                // or the first clickable view wins.
                for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                    if (v.getTag(R.id.historylist) != null) {
                        // visible builds rows fresh from the adapter, so they are not attached to
                        // the list; the click goes through the list instead, using the position
                        // stored in the tag.
                        list().performItemClick(null, (Integer) v.getTag(R.id.historylist), 0);
                        return;
                    }
                    if (v.isClickable()) {
                        v.performClick();
                        return;
                    }
                }
            }
        }
        System.out.println("  (nothing to tap: " + target + ")");
    }

    private ListView list() {
        return find(top().getWindow().getDecorView(), ListView.class);
    }

    /**
     * Depth-first search in child order: it returns the first view of the type, the root included,
     * or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The views a user sees: a pager's current page only, a list's rows (tagged with their position). */
    private static void visible(View view, List<View> out) {
        // An invisible or gone view drops its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        out.add(view);
        if (view instanceof ViewPager) {
            ViewPager pager = (ViewPager) view;
            // Only the current page's fragment view is walked. The cast requires the pager's
            // adapter to be a FragmentPagerAdapter.
            visible(((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView(), out);
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            // Rows come from the adapter with no convertView, one per item, so every item counts
            // as shown, even one a real screen would have to scroll to. The list's own children
            // are not walked.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                row.setTag(R.id.historylist, i);
                visible(row, out);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) visible(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static String texts(View root) {
        List<View> shown = new ArrayList<>();
        visible(root, shown);
        StringBuilder texts = new StringBuilder();
        for (View v : shown) {
            // The CheckBox test must come before Button, because CheckBox is a Button subclass and
            // would otherwise print as a labelled button.
            if (v instanceof CheckBox) texts.append(((CheckBox) v).isChecked() ? " [x]" : " [ ]");
            else if (v instanceof Button) texts.append(" | [").append(((Button) v).getText()).append("]");
            else if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.append(" | ").append(((TextView) v).getText());
        }
        // Every text and button entry starts with " | ", so dropping three characters removes the
        // first separator: " | Title | [OK]" becomes "Title | [OK]". Newlines become " / " so each
        // screen prints on one line.
        return texts.length() == 0 ? "" : texts.substring(3).replace("\n", " / ");
    }

    private void print() {
        if (screens.isEmpty()) {
            System.out.println("  screen: (home)");
        } else {
            System.out.println("  screen: " + top().getClass().getSimpleName() + "\n  shows: " + texts(top().getWindow().getDecorView()));
        }
        AlertDialog dialog = dialog();
        if (dialog != null) {
            System.out.println("  dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage().toString().replace("\n", " / ")
                    + " [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] [" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
        }
        List<Toast> shown = shadowOf(app).getShownToasts();
        // toasts counts the toasts already printed across steps, so only those shown since the
        // last print are listed.
        for (; toasts < shown.size(); toasts++) {
            Toast toast = shown.get(toasts);
            // A toast shown again right after itself, as a repeated toast is, appears several
            // times in a row in the shown list and is printed once.
            if (toasts > 0 && toast == shown.get(toasts - 1)) continue;
            String text = toast.getView() == null ? ShadowToast.getTextOfLatestToast() : texts(toast.getView());
            System.out.println("  toast: " + text + (shadowOf(toast).isCancelled() ? " (hidden)" : ""));
        }
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            // notified holds every notification already printed, so each one is reported once
            // however many steps follow.
            if (notified.contains(n)) continue;
            notified.add(n);
            System.out.println("  notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }
}
