/*
 * Stand-in for the phone, whose part the host Robolectric plays: its launcher, screen, touch and
 * back key. Run it as the README says; it is no test of the app.
 */
package com.nexus.soundmeter.level.phone;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Starts the app from its launcher intent with its permissions granted and lets it run for a few
 * seconds of real time. Then it taps, one after the other, what the system property taps lists,
 * comma-separated: a view's id name (its item number after '=' for a list), a drawer item's id
 * name, or back, each followed by a second and a half of running. After the start and after each
 * tap it prints the texts that the screen shows and writes a PNG of it to target/phone-N.png; the
 * app's log goes to target/logcat.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneStart {
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private Bitmap screen;

    @Test
    public void start() throws Exception {
        System.setErr(new PrintStream(new FileOutputStream("target/logcat.txt"), true));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        run(Long.getLong("seconds", 4) * 1000);
        show(0, "start");
        String[] taps = System.getProperty("taps", "").split(",");
        for (int step = 1; step <= taps.length && !taps[0].isEmpty(); step++) {
            tap(taps[step - 1].trim());
            run(1500);
            show(step, taps[step - 1].trim());
        }
        while (!screens.isEmpty()) {
            screens.pop().get().finish();
        }
        run(500);
    }

    private void open(Intent intent) throws ClassNotFoundException {
        if (!screens.isEmpty()) {
            // On a phone the screen below pauses, the new one is created, started and resumed, and
            // only then does the one below stop; here it stops before the new screen is even
            // created.
            screens.peek().pause().stop();
        }
        Class<? extends Activity> activity =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Every started screen is pushed as a new instance: unlike Android, intent flags and
        // launch modes such as clear-top or single-top are not applied.
        screens.push(Robolectric.buildActivity(activity, intent).setup());
    }

    private void tap(String name) throws ClassNotFoundException {
        Activity activity = screens.peek().get();
        View window = topWindow();
        String[] parts = name.split("=");
        int id = activity.getResources().getIdentifier(parts[0], "id", activity.getPackageName());
        View view = id == 0 ? null : window.findViewById(id);
        if (name.equals("back")) {
            if (window != activity.getWindow().getDecorView()) {
                ShadowDialog.getLatestDialog().onBackPressed();
            } else {
                activity.onBackPressed();
            }
        } else if (view instanceof AdapterView && parts.length > 1) {
            ((AdapterView<?>) view).setSelection(Integer.parseInt(parts[1]));
        } else if (view != null) {
            view.performClick();
        } else if (id != 0) {
            NavigationView navigation = findNavigation(activity.getWindow().getDecorView());
            if (navigation == null || !navigation.getMenu().performIdentifierAction(id, 0)) {
                System.out.println("nothing to tap: " + name);
            }
        } else {
            System.out.println("nothing to tap: " + name);
        }
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null && started.getComponent() != null
                && started.getComponent().getPackageName().equals(activity.getPackageName())) {
            open(started);
        } else if (started != null) {
            Intent chosen = started.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("another app opens: " + (chosen != null ? chosen : started).toUri(0));
        }
        if (activity.isFinishing()) {
            screens.pop().pause().stop().destroy();
            if (!screens.isEmpty()) {
                // Resumes the screen below without handing it any result that the finished screen
                // set, which Android delivers through onActivityResult when that screen was
                // started for a result.
                screens.peek().restart().start().resume();
            }
        }
    }

    private static NavigationView findNavigation(View view) {
        if (view instanceof NavigationView) {
            return (NavigationView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            NavigationView found = findNavigation(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Runs the app for the given real time, letting the main looper's clock follow it, and draws
     * the screen every frame, as a phone does, so that animations such as the drawer's go on.
     */
    private void run(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            // The looper's clock advances by exactly 20 ms per pass, while each pass takes longer
            // in real time because of the sleep and the drawing. So the app's clock falls behind
            // the wall clock, unlike on a phone, whereas the microphone shadow goes by
            // System.nanoTime and keeps to real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            draw();
        }
    }

    /**
     * The window on top: the showing dialog's, else the top screen's.
     */
    private View topWindow() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : screens.peek().get().getWindow().getDecorView();
    }

    private View draw() {
        if (screens.isEmpty()) {
            return null;
        }
        View window = topWindow();
        if (screen == null || screen.getWidth() != window.getWidth() || screen.getHeight() != window.getHeight()) {
            screen = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
        }
        screen.eraseColor(Color.BLACK);
        window.draw(new Canvas(screen));
        return window;
    }

    private void show(int step, String tap) throws Exception {
        View window = draw();
        if (window == null) {
            System.out.println(step + " " + tap + ": the app has closed");
            return;
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(window, texts);
        System.out.println(step + " " + tap + ":" + texts);
        try (FileOutputStream png = new FileOutputStream("target/phone-" + step + ".png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
