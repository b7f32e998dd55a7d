/*
 * Checks the app's screens under Robolectric. Each test sets up an activity directly, acts on its
 * views, list or preferences, and then reads back what happened: the next started activity,
 * toasts, dialogs and stored history. The store helper opens a HistoryStore on the test
 * application, so entries added before an activity is set up are the ones it lists.
 */
package jaldaza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import data.HistoryEntry;
import data.HistoryStore;
import jaldaza.app.intro.FragmentListAdapter;
import jaldaza.app.intro.IntroSliderActivity;
import jaldaza.app.intro.LaunchFragment;
import jaldaza.app.intro.StatsFragment;
import jaldaza.app.intro.WelcomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Returns the class of the next activity this activity started, or null if there is none. Each
     * call takes one started intent off the queue.
     */
    private static Class<?> next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : shadowOf(intent).getIntentClass();
    }

    /**
     * Runs work posted to the main looper, such as dialog dismissals, before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static HistoryStore store() {
        return new HistoryStore(RuntimeEnvironment.getApplication());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void firstLaunchOpensTheIntroAndLaterLaunchesTheMainScreen() {
        // On the first launch the flag is unset, so Switch starts the intro, finishes itself and
        // sets initializedYet. The second launch in the same test sees the flag and starts the
        // main screen.
        Activity first = Robolectric.setupActivity(Switch.class);
        assertEquals(IntroSliderActivity.class, next(first));
        assertTrue(first.isFinishing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("initializedYet", false));

        assertEquals(MainActivity.class, next(Robolectric.setupActivity(Switch.class)));
    }

    @Test
    public void introShowsThreePagesInTheirFontsAndItsLastButtonOpensTheMainScreen() {
        IntroSliderActivity intro = Robolectric.setupActivity(IntroSliderActivity.class);
        ViewPager pager = intro.findViewById(R.id.intro_viewpager);
        FragmentListAdapter adapter = (FragmentListAdapter) pager.getAdapter();
        Class<?>[] pages = {WelcomeFragment.class, StatsFragment.class, LaunchFragment.class};
        assertEquals(3, adapter.getCount());
        for (int i = 0; i < 3; i++) assertEquals(pages[i], adapter.getItem(i).getClass());
        // Only the first two pages are checked for a FontTextView as their first child; page i
        // must carry fonts[i] and have a typeface loaded.
        String[] fonts = {"fonts/ROBOTO-LIGHT.TTF", "fonts/ROBOTO-THIN.TTF"};
        for (int i = 0; i < 2; i++) {
            FontTextView text = (FontTextView) ((ViewGroup) adapter.getItem(i).getView()).getChildAt(0);
            assertEquals(fonts[i], text.fontPath);
            assertTrue(text.getTypeface() != null);
        }

        // The launch button is on the third page, so the pager moves to index 2 and the looper is
        // idled before the button is looked up and clicked.
        pager.setCurrentItem(2);
        idle();
        intro.findViewById(R.id.launchapp).performClick();
        assertEquals(MainActivity.class, next(intro));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void mainScreenTintsPressedButtonsAndOpensSettingsAndHistory() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View settings = main.findViewById(R.id.mainsettings);
        // A touch down tints the button 0xffe0f2f1 and the following up restores white 0xffffffff;
        // both events are at time 0 and at point 0,0.
        settings.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(0xffe0f2f1, ((ColorDrawable) settings.getBackground()).getColor());
        settings.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(0xffffffff, ((ColorDrawable) settings.getBackground()).getColor());
        settings.performClick();
        assertEquals(Settings.class, next(main));

        View history = main.findViewById(R.id.mainhistory);
        history.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(0xffe0f2f1, ((ColorDrawable) history.getBackground()).getColor());
        history.performClick();
        // The history button shows a loading toast and then starts History.
        assertEquals("Chargement en cours ...", ShadowToast.getTextOfLatestToast());
        assertEquals(History.class, next(main));
        // The test checks that onPause cancels the toast the activity holds in its toast field.
        main.onPause();
        assertTrue(shadowOf(main.toast).isCancelled());
    }

    @Test
    public void settingsShowTheDefaultsTheCodeReadsAndStoreATap() {
        Settings settings = Robolectric.setupActivity(Settings.class);
        idle();
        String[] keys = {"activate", "notify", "discreet", "numberknown", "outgoingcalls"};
        // defaults[i] is the expected first value of keys[i], so a change to a default in the
        // preference file fails here with the key in the message.
        boolean[] defaults = {true, true, false, true, true};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], defaults[i], ((CheckBoxPreference) settings.findPreference(keys[i])).isChecked());
        }
        CheckBoxPreference discreet = (CheckBoxPreference) settings.findPreference("discreet");
        // Position 2 on the preference screen is the discreet box, so the click checks it and
        // writes true to the shared preferences.
        settings.getPreferenceScreen().onItemClick(null, null, 2, 0);
        assertTrue(discreet.isChecked());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("discreet", false));
    }

    @Test
    public void historyRowsShowEachEntryWithTheIconOfItsOperator() {
        // Each local mobile prefix appears in both its 0 and +213 form, then three landline
        // prefixes, then three numbers that should get the generic caller icon: a foreign number,
        // an unmatched local prefix and a short number.
        String[] numbers = {"0551234567", "+213551234567", "0661234567", "+213661234567", "0771234567", "+213771234567",
                "021234567", "031234567", "041234567", "+33612345678", "0812345678", "06123"};
        int[] icons = {R.drawable.ooredoo, R.drawable.ooredoo, R.drawable.mobilis, R.drawable.mobilis, R.drawable.djezzy, R.drawable.djezzy,
                R.drawable.at, R.drawable.at, R.drawable.at, R.drawable.caller, R.drawable.caller, R.drawable.caller};
        // The numbers are added in reverse, so the newest-first listing puts numbers[i] in row i.
        for (int i = numbers.length - 1; i >= 0; i--) store().add(new HistoryEntry(numbers[i], "Nom " + i, "Adresse " + i, "2026/12/16 à 10:00:00"));

        History history = Robolectric.setupActivity(History.class);
        ListView list = history.findViewById(R.id.historylist);
        assertEquals(numbers.length, list.getAdapter().getCount());
        for (int i = 0; i < numbers.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals("Nom " + i, text(row, R.id.historyname));
            assertEquals("Adresse " + i, text(row, R.id.historyaddress));
            assertEquals(numbers[i], text(row, R.id.historynumber));
            // The number is used as the failure message, so a wrong icon names the number that got
            // it.
            assertEquals(numbers[i], icons[i], shadowOf(((ImageView) row.findViewById(R.id.callerservice)).getDrawable()).getCreatedFromResId());
        }
        assertEquals(View.VISIBLE, history.findViewById(R.id.deletebtn).getVisibility());
    }

    @Test
    public void tappingAnEntryOffersToDialItUnlessItsNumberIsTooShort() {
        // "123" is added first, so it is listed second (row 1) and the longer number is row 0.
        store().add(new HistoryEntry("123", "Court", "Nulle part", "2026/12/16 à 09:00:00"));
        store().add(new HistoryEntry("0661234567", "Karim", "Alger", "2026/12/16 à 10:00:00"));
        History history = Robolectric.setupActivity(History.class);
        ListView list = history.findViewById(R.id.historylist);

        shadowOf(list).performItemClick(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Karim", shadowOf(dialog).getTitle().toString());
        // The message joins number, address and "Date: " plus the date with newlines, and the
        // title is the name.
        assertEquals("0661234567\nAlger\nDate: 2026/12/16 à 10:00:00", shadowOf(dialog).getMessage().toString());
        // The positive button starts ACTION_DIAL with a tel: uri of the number and closes the
        // dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent dial = shadowOf(history).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0661234567", dial.getDataString());
        assertFalse(dialog.isShowing());

        shadowOf(list).performItemClick(0);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only closes the dialog; no activity is started.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(history).getNextStartedActivity());

        // reset clears the latest dialog, so the null check shows that the three-digit entry
        // opened no dialog at all.
        ShadowAlertDialog.reset();
        shadowOf(list).performItemClick(1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void clearingAsksFirstThenEmptiesTheHistory() {
        store().add(new HistoryEntry("0661234567", "Karim", "Alger", "2026/12/16 à 10:00:00"));
        History history = Robolectric.setupActivity(History.class);

        history.findViewById(R.id.deletebtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Veux-tu vraiment supprimer l'historique ?", shadowOf(dialog).getMessage().toString());
        // Cancelling the confirmation leaves the single entry in place.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, store().getEntries().size());

        history.findViewById(R.id.deletebtn).performClick();
        // Confirming empties the store, shows a toast, starts History again and finishes this one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, store().getEntries().size());
        assertEquals("Historique supprimé", ShadowToast.getTextOfLatestToast());
        assertEquals(History.class, next(history));
        assertTrue(history.isFinishing());

        History reopened = Robolectric.setupActivity(History.class);
        assertEquals(0, ((ListView) reopened.findViewById(R.id.historylist)).getAdapter().getCount());
        // With nothing stored, the delete button is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, reopened.findViewById(R.id.deletebtn).getVisibility());
    }
}
