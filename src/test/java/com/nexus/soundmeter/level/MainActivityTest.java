/*
 * Robolectric tests that drive the real MainActivity, with microphone input read from a WAV file
 * through MicrophoneShadow. They check the live reading, statistics, chart, saved history,
 * settings, calibration dialog, drawer and back handling. Before each test the DecibelSmoother
 * statics are reset and a fast rate is stored, then a fresh activity starts; after each test
 * finish tears it down and lets pending work drain. Time advances by sleeping and idling the main
 * looper together, so work paced by the wall clock and tasks posted to the main looper both move
 * on.
 */
package com.nexus.soundmeter.level;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.nexus.soundmeter.level.phone.MicrophoneShadow;
import com.nexus.soundmeter.level.settings.PrefKeys;
import com.nexus.soundmeter.level.settings.PrefUtil;
import com.nexus.soundmeter.level.viewdecibel.DecibelSmoother;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/**
 * The main screen as the app starts it, hearing a steady tone of peak 1000, that is 60 dB, and
 * refreshing every 20 ms.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * Kept so that finish can drive pause, stop and destroy, and so that recreate can replace the
     * activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startWithTone() {
        // Must be set before setup, so that the very first recording already reads the tone file.
        System.setProperty(MicrophoneShadow.WAV_PROPERTY, "src/test/data/tone1000.wav");
        // Stored before the activity starts so the first measurement already uses it; a fast rate
        // lets short runs fill the chart.
        PrefUtil.putInt(RuntimeEnvironment.getApplication(), PrefKeys.SPEED_DB_KEY, 20);
        // DecibelSmoother keeps static fields for the whole JVM, so without this reset one test's
        // level and maximum would carry into the next.
        DecibelSmoother.prevX = DecibelSmoother.smoothedX = DecibelSmoother.maxValue = 0;
        start();
    }

    private void start() {
        // Granted before setup, so the activity finds these permissions already held when it
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // setup drives create, start, resume and the first layout, so views can be read as soon as
        // it returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void finish() throws Exception {
        activity.finish();
        // Destroying the activity, then running 100 ms, lets the stopped measuring work and any
        // posted tasks settle before the next test resets the statics; tests that restart call
        // finish and start themselves.
        controller.pause().stop().destroy();
        run(100);
    }

    /**
     * Advances time in 10 ms slices for about millis. Each slice sleeps for real, so work timed by
     * the wall clock progresses, then runs the main-looper tasks due within those 10 ms.
     */
    private static void run(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Parses the live level; it throws NumberFormatException while the view shows "-", so call it
     * only while measuring.
     */
    private float number() {
        return Float.parseFloat(text(R.id.txtRundB));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private int chartEntries() {
        return ((LineChart) activity.findViewById(R.id.lineChart)).getData().getEntryCount();
    }

    /**
     * imgPlay toggles measuring; 1500 ms gives the stop time to reach the views before the level
     * is expected to read "-".
     */
    private void stopAndWindDown() throws Exception {
        click(R.id.imgPlay);
        run(1500);
        assertEquals("-", text(R.id.txtRundB));
    }

    private Intent nextIntent() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // A chooser carries its real target in EXTRA_INTENT, so this unwraps it and share and
        // email checks see their own extras.
        return intent.hasExtra(Intent.EXTRA_INTENT) ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    private ListView openHistory() {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_history, 0);
        // Robolectric records started activities instead of launching them, so the history screen
        // is built by hand from the recorded intent.
        return Robolectric.buildActivity(HistoryMeterActivity.class, nextIntent()).setup().get()
                .findViewById(R.id.listHistory);
    }

    @Test
    public void liveMeterShowsTheTonesLevel() throws Exception {
        // The smoother moves a tenth of the gap per update, so starting from 0 the gap after 50
        // updates is 60 × 0.9^50 ≈ 0.3, inside the 0.5 tolerance; 2500 ms allows many more updates
        // than that.
        run(2500);
        assertEquals(60, number(), 0.5);
        assertEquals(activity.getString(R.string.db60), text(R.id.txtRunNotifiMeter));
        assertEquals(60, Float.parseFloat(text(R.id.txtMaxRun)), 0.5);
        // The smoothed level climbs from 0, so its earliest values form the minimum, well under
        // 20.
        assertTrue(Float.parseFloat(text(R.id.txtMinRun)) < 20);
        assertNotEquals("00:00", text(R.id.txtChronomer));
        assertTrue(chartEntries() > 50);
        // recreate simulates a configuration change; the new instance must resume measuring and
        // reach the same level again.
        controller.recreate();
        activity = controller.get();
        run(2500);
        assertEquals(60, number(), 0.5);
    }

    @Test
    public void levelLabelBandsChangeAtTheirLowerEdges() throws Exception {
        // getDbLabel is private, so it is called through reflection. Each pair shows a band
        // switching exactly at its lower edge: 18.9 still gives db10 and 19 gives db20, while the
        // top band starts at 119.
        Method label = MainActivity.class.getDeclaredMethod("getDbLabel", float.class);
        label.setAccessible(true);
        assertEquals(activity.getString(R.string.db10), label.invoke(activity, 18.9f));
        assertEquals(activity.getString(R.string.db20), label.invoke(activity, 19f));
        assertEquals(activity.getString(R.string.db110), label.invoke(activity, 118.9f));
        assertEquals(activity.getString(R.string.db120), label.invoke(activity, 119f));
    }

    @Test
    public void themeSwitchIsShownAgainAfterARestart() throws Exception {
        View main = activity.findViewById(R.id.rlViewMain);
        // The layout starts black and imgThemes turns it white. finish and start simulate a
        // restart, so the white after restarting must come from a stored preference.
        assertEquals(0xFF000000, ((ColorDrawable) main.getBackground()).getColor());
        click(R.id.imgThemes);
        assertEquals(0xFFFFFFFF, ((ColorDrawable) main.getBackground()).getColor());
        finish();
        start();
        main = activity.findViewById(R.id.rlViewMain);
        assertEquals(0xFFFFFFFF, ((ColorDrawable) main.getBackground()).getColor());
    }

    @Test
    public void grantedMicrophoneAnswerStartsMeasuring() throws Exception {
        run(300);
        stopAndWindDown();
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        // Only the RECORD_AUDIO result at index 1 decides: a granted storage permission with a
        // denied microphone leaves the meter stopped, and the reverse starts it.
        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        run(300);
        assertEquals("-", text(R.id.txtRundB));
        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        run(500);
        assertTrue(number() > 20);
    }

    @Test
    public void stopSavesTheShownSessionAndWindsDownToDashes() throws Exception {
        run(1000);
        // Captured just before stopping. The saved row must match these values in order: duration
        // with the chronometer text, level with the label, and min, avg and max with the
        // one-decimal text from RecordStore.getAll.
        String[] shown = {text(R.id.txtChronomer), text(R.id.txtRunNotifiMeter), text(R.id.txtMinRun),
                text(R.id.txtAVGRun), text(R.id.txtMaxRun)};
        stopAndWindDown();
        for (int id : new int[]{R.id.txtRunNotifiMeter, R.id.txtMinRun, R.id.txtAVGRun, R.id.txtMaxRun}) {
            assertEquals("-", text(id));
        }
        ListView history = openHistory();
        assertEquals(1, history.getAdapter().getCount());
        View row = history.getAdapter().getView(0, null, history);
        int[] ids = {R.id.txtDuration, R.id.txtLevel, R.id.txtMin, R.id.txtAVG, R.id.txtMAX};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], ((TextView) row.findViewById(ids[i])).getText().toString());
        }
        // The date column holds the day of saving in dd-MM-yyyy form.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()),
                ((TextView) row.findViewById(R.id.txtDate)).getText().toString());
    }

    @Test
    public void resumeMeasuresAgainWithTheChronometerRunning() throws Exception {
        run(300);
        stopAndWindDown();
        click(R.id.imgPlay);
        run(1200);
        assertTrue(number() > 20);
        // Shows "00:01" rather than "00:03": the chronometer did not count the 1500 ms spent
        // stopped.
        assertEquals("00:01", text(R.id.txtChronomer));
    }

    @Test
    public void reloadWhileMeasuringClearsStatisticsChronometerAndChart() throws Exception {
        run(1500);
        // The reset shows on the click itself, with no looper run in between. After 100 ms the
        // maximum has been rebuilt from new readings that are still climbing from low, so it stays
        // under 30 rather than 60.
        click(R.id.imgReload);
        assertEquals("00:00", text(R.id.txtChronomer));
        assertEquals(0, chartEntries());
        run(100);
        assertTrue(Float.parseFloat(text(R.id.txtMaxRun)) < 30);
    }

    @Test
    public void reloadWhileStoppedStartsANewMeasurement() throws Exception {
        run(300);
        stopAndWindDown();
        click(R.id.imgReload);
        // Runs looper tasks one at a time until the first reading lands, so min is read from the
        // earliest values, before the smoothed level rises past 20.
        while (text(R.id.txtMinRun).equals("-")) {
            Thread.sleep(1);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(Float.parseFloat(text(R.id.txtMinRun)) < 20);
        run(500);
        assertTrue(number() > 20);
    }

    @Test
    public void historyListsEverySavedSession() throws Exception {
        run(500);
        // A stop followed at once by a resume, then another stop 500 ms later, saves two sessions,
        // one per stop, even with no wait between stopping and resuming.
        click(R.id.imgPlay);
        click(R.id.imgPlay);
        run(500);
        click(R.id.imgPlay);
        ListView history = openHistory();
        assertEquals(2, history.getAdapter().getCount());
    }

    @Test
    public void settingsReachTheMainScreenAndTheRateSurvivesARestart() throws Exception {
        click(R.id.settings);
        Intent intent = nextIntent();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Each click flips a switch: keep-on goes from false to true, and the chronometer switch
        // goes from true to false, which hides txtChronomer.
        settings.findViewById(R.id.swKeepOn).performClick();
        settings.findViewById(R.id.swChronometer).performClick();
        ((Spinner) settings.findViewById(R.id.spSpeed)).setSelection(3);
        // Lets the spinner's selection callback, and the ListenerRegistry notification it sends,
        // reach the main screen before the checks.
        run(300);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(View.GONE, activity.findViewById(R.id.txtChronomer).getVisibility());
        int entries = chartEntries();
        run(2200);
        // After the change, whatever rate speed_db_values[3] holds must add no more than 3 entries
        // in 2200 ms; after the restart, the same rate must hold at startup, with at most 2
        // entries in 1100 ms, which shows it was stored.
        assertTrue(chartEntries() - entries <= 3);
        finish();
        start();
        run(1100);
        assertTrue(chartEntries() <= 2);
    }

    @Test
    public void calibrationStepsWithinFortyAndOnlySaveKeepsIt() throws Exception {
        click(R.id.imgOpenCalib);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView sign = dialog.findViewById(R.id.txtPlus);
        TextView offset = dialog.findViewById(R.id.txtSpeed);
        // The sign and the amount sit in separate TextViews, so the test joins their texts.
        assertEquals(" + 0", sign.getText() + "" + offset.getText());
        // The offset is clamped to ±40: 41 minus presses stop at -40, 81 plus presses from there
        // stop at +40, and 35 minus presses then leave 40 - 35 = 5.
        for (int i = 0; i < 41; i++) {
            dialog.findViewById(R.id.minus).performClick();
        }
        assertEquals(" - 40", sign.getText() + "" + offset.getText());
        for (int i = 0; i < 81; i++) {
            dialog.findViewById(R.id.imgPLus).performClick();
        }
        assertEquals(" + 40", sign.getText() + "" + offset.getText());
        for (int i = 0; i < 35; i++) {
            dialog.findViewById(R.id.minus).performClick();
        }
        dialog.findViewById(R.id.txtSavedB).performClick();
        assertFalse(dialog.isShowing());
        // Save stores 5 under COUNT_DB_KEY, and after 2500 ms the level reads 60 + 5 = 65.
        assertEquals(5, PrefUtil.getInt(activity, PrefKeys.COUNT_DB_KEY, 0));
        run(2500);
        assertEquals(65, number(), 0.5);

        click(R.id.imgOpenCalib);
        dialog = ShadowDialog.getLatestDialog();
        // The reopened dialog starts from the saved 5. Plus then done closes it without storing 6.
        assertEquals("5", ((TextView) dialog.findViewById(R.id.txtSpeed)).getText().toString());
        dialog.findViewById(R.id.imgPLus).performClick();
        dialog.findViewById(R.id.txtDone).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(5, PrefUtil.getInt(activity, PrefKeys.COUNT_DB_KEY, 0));
    }

    @Test
    public void levelGuideListsTheTwelveLevelsAtEachOpening() {
        // Opened twice to show that each opening lists the 12 levels again, not 24.
        for (int opening = 0; opening < 2; opening++) {
            click(R.id.txtRunNotifiMeter);
            Dialog dialog = ShadowDialog.getLatestDialog();
            RecyclerView list = dialog.findViewById(R.id.recycNoti);
            assertEquals(12, list.getAdapter().getItemCount());
            for (int row : new int[]{0, 11}) {
                // Rows are created and bound directly through the adapter. Row 0 holds 120 and row
                // 11 holds 10, so the 12 levels run from loudest, in steps of 10.
                RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
                list.getAdapter().bindViewHolder(holder, row);
                assertEquals(row == 0 ? "120" : "10", ((TextView) holder.itemView.findViewById(R.id.txtCode)).getText());
                assertEquals(activity.getString(row == 0 ? R.string.title12 : R.string.title1),
                        ((TextView) holder.itemView.findViewById(R.id.txtHint)).getText());
            }
            dialog.findViewById(R.id.imgClose).performClick();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void menuIconOpensTheDrawerAndBackClosesIt() throws Exception {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // navHeard opens the drawer. Back with the drawer open only closes it and does not count
        // toward exiting, so the activity is not finishing.
        click(R.id.navHeard);
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        activity.onBackPressed();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
    }

    /**
     * Draws the frames of the drawer's slide, which nothing draws under Robolectric.
     */
    private static void slide(DrawerLayout drawer) {
        // 60 frames of 16 ms give about 960 ms for the slide to run its course.
        for (int frame = 0; frame < 60; frame++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void drawerItemsAndInfoLinksStartTheirIntents() {
        String store = "https://play.google.com/store/apps/details?id=com.nexus.soundmeter.level";
        String[] email = {activity.getString(R.string.title_link_email)};
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        // performIdentifierAction calls the navigation listener as a tap would. Rate opens the
        // store page for this package, and share's text must end with the same link.
        navigation.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        assertEquals(store, nextIntent().getDataString());
        navigation.getMenu().performIdentifierAction(R.id.nav_share, 0);
        assertTrue(nextIntent().getStringExtra(Intent.EXTRA_TEXT).endsWith(store));
        navigation.getMenu().performIdentifierAction(R.id.nav_feedback, 0);
        assertArrayEquals(email, nextIntent().getStringArrayExtra(Intent.EXTRA_EMAIL));

        navigation.getMenu().performIdentifierAction(R.id.nav_info, 0);
        Dialog info = ShadowDialog.getLatestDialog();
        // Each link in the info dialog starts its own intent, and btnOK closes the dialog.
        info.findViewById(R.id.txtAuthor).performClick();
        assertEquals("https://studio.example/", nextIntent().getDataString());
        info.findViewById(R.id.txtPrivacy).performClick();
        assertTrue(nextIntent().getDataString().endsWith("privacy_policy/CameraApps/PrivacyPolicyCameraApps.htm"));
        info.findViewById(R.id.txtEmail).performClick();
        assertArrayEquals(email, nextIntent().getStringArrayExtra(Intent.EXTRA_EMAIL));
        info.findViewById(R.id.btnOK).performClick();
        assertFalse(info.isShowing());
    }

    @Test
    public void secondBackWithinTwoSecondsFinishes() {
        // The first back only shows the toast. After 2100 ms the two-second window has passed, so
        // the next back counts as a first press again, and only a back within two seconds of it
        // finishes.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.doublebacktoexit), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
