/*
 * Robolectric tests that start MainActivity, read the junk page through its views, and check how
 * the "junk" value in the "jalsazo" preferences decides what the page shows. Each test seeds or
 * leaves that value, starts the activity with start(), then checks icons and size texts through
 * the static helpers. Tests of the clean flow click mainbutton and advance the main looper by 2000
 * ms before checking the started intent, the stored value and the alarm scheduled through
 * AlarmManager.
 */
package com.jalsazo.batteryoptimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Drives the junk page from the app's start, MainActivity, which holds it in its pager. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The four category sizes on the junk page. */
    private static final int[] SIZE_TEXTS = {R.id.cachetext, R.id.temptext, R.id.residuetext, R.id.systemtext};

    /**
     * This is the same preferences file that Alaram_Junk writes, so seeding "junk" here before
     * start() sets which state the page opens in.
     */
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("jalsazo", Context.MODE_PRIVATE);

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs the work posted during setup, so the page's views are filled
        // before the assertions read them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int icon(MainActivity activity, int id) {
        // getCreatedFromResId returns the drawable resource the ImageView was set from, so icons
        // can be compared as R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Checks the page shows junk to clean and returns the total in maintext. */
    private static int assertJunkToClean(MainActivity activity) {
        assertEquals(R.drawable.ic_cleanred, icon(activity, R.id.mainbrush));
        assertEquals(R.drawable.ic_clean, icon(activity, R.id.mainbutton));
        int sum = 0;
        for (int id : SIZE_TEXTS) {
            assertTrue(text(activity, id).matches("\\d+ MB"));
            // The regex check above guarantees that split(" ")[0] is a number. For example, 12, 3,
            // 5 and 7 MB add up to 27, so maintext must read "27 MB".
            sum += Integer.parseInt(text(activity, id).split(" ")[0]);
        }
        assertEquals(sum + " MB", text(activity, R.id.maintext));
        return sum;
    }

    /**
     * main is the headline, which differs by path: "CRYSTAL CLEAR" when the page opens already
     * cleaned, and "CLEAR" right after a clean.
     */
    private static void assertZeroSizes(MainActivity activity, String main) {
        assertEquals(R.drawable.ic_cleangreen, icon(activity, R.id.mainbrush));
        assertEquals(R.drawable.ic_cleaned, icon(activity, R.id.mainbutton));
        assertEquals(main, text(activity, R.id.maintext));
        for (int id : SIZE_TEXTS) {
            assertEquals("0 MB", text(activity, id));
        }
    }

    @Test
    public void startShowsTitleAndJunkToClean() {
        MainActivity activity = start();
        assertEquals("Memory Cleaner", MainActivity.title.getText().toString());
        assertJunkToClean(activity);
    }

    @Test
    public void startAfterCleanShowsCrystalClear() {
        // A stored "0" marks the page as already cleaned, and it is written before start() so the
        // page opens in that state.
        prefs.edit().putString("junk", "0").commit();
        assertZeroSizes(start(), "CRYSTAL CLEAR");
    }

    @Test
    public void cleanOpensScanningThenClearsAndSetsAlarm() {
        MainActivity activity = start();
        int total = assertJunkToClean(activity);
        activity.findViewById(R.id.mainbutton).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Sacnning_JunkActivity.class.getName(), started.getComponent().getClassName());
        // The extra carries the total as a string, and the scanning screen appends " MB" to it for
        // display.
        assertEquals("" + total, started.getStringExtra("junk"));
        Sacnning_JunkActivity scanning = Robolectric.buildActivity(Sacnning_JunkActivity.class, started).setup().get();
        ViewGroup content = scanning.findViewById(android.R.id.content);
        assertEquals(total + " MB", ((TextView) content.getChildAt(0)).getText().toString());

        // Advancing the main looper by 2000 ms lets the delayed clear run, which zeroes the sizes
        // and stores "0".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertZeroSizes(activity, "CLEAR");
        assertEquals("0", prefs.getString("junk", null));

        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The alarm is due 600000 ms (ten minutes) after the clean. The 5000 ms delta allows for
        // the time that passes between scheduling the alarm and this check.
        assertEquals(System.currentTimeMillis() + 600000, alarm.triggerAtTime, 5000);
        assertEquals(Alaram_Junk.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Finding no second alarm shows that one clean schedules exactly one alarm.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void cleanCompletesWhenHostClosesWithinTwoSeconds() {
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        host.get().findViewById(R.id.mainbutton).performClick();
        // The host is destroyed before the 2000 ms pass, so this checks that the clear still
        // stores "0" and sets the alarm with no live activity.
        host.pause().stop().destroy();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("0", prefs.getString("junk", null));
        AlarmManager alarms = (AlarmManager) host.get().getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void tapWhenCleanedShowsToast() {
        prefs.edit().putString("junk", "0").commit();
        MainActivity activity = start();
        activity.findViewById(R.id.mainbutton).performClick();

        // No started activity means a tap on a cleaned page does not open the scanning screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowToast.showedCustomToast("Junk Files Already Cleaned.", R.id.textView1));
    }

    @Test
    public void alarmBringsJunkBack() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.mainbutton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

        // Sending the PendingIntent delivers the broadcast to Alaram_Junk, and idling the looper
        // lets its onReceive write "1".
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", prefs.getString("junk", null));
        // A fresh start after the receiver has run must show junk to clean again.
        assertJunkToClean(start());
    }
}
