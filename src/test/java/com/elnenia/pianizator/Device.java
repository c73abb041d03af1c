package com.elnenia.pianizator;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The device's part in the tests: starts MainActivity as Android would, reports the sound pool's
 * loads, runs the main looper while the app's background tasks finish, and touches views.
 */
final class Device {
    private Device() {}

    /** Starts the app and waits until its loader is gone. */
    static MainActivity start() {
        return start(Robolectric.buildActivity(MainActivity.class));
    }

    /** Starts the app on melody id, remembered as the last one played. */
    static MainActivity start(String id) {
        return start(Robolectric.buildActivity(MainActivity.class), id);
    }

    static MainActivity start(ActivityController<MainActivity> controller, String id) {
        prefs().edit().putString("LastMelodyID2", id).commit();
        return start(controller);
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("redpref", Context.MODE_PRIVATE);
    }

    static MainActivity start(ActivityController<MainActivity> controller) {
        MainActivity activity = controller.setup().get();
        finishLoading(activity);
        return activity;
    }

    /** Taps a view that makes the app recreate itself; returns the new activity once loaded. */
    static MainActivity tapToRecreate(ActivityController<MainActivity> controller, View view) {
        tap(view);
        MainActivity activity = controller.get();
        finishLoading(activity);
        return activity;
    }

    /** Reports each queued sound as loaded, then runs the looper until the loader hides. */
    static void finishLoading(MainActivity activity) {
        idleUntil(() -> activity.zvuki.asin.getStatus() == AsyncTask.Status.FINISHED);
        int first = activity.izBank2 ? R.raw.z036 : R.raw.s036;
        for (int n = 0; n < 36; n++) {
            shadowOf(activity.zvuki.mSoundPool).notifyResourceLoaded(first + n, true);
        }
        shadowOf(activity.zvuki.mSoundPool).notifyResourceLoaded(R.raw.klik, true);
        idleUntil(() -> activity.izAllLoaded);
    }

    /** Runs the main looper, letting background tasks finish, until the condition holds. */
    static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the looper until the clock reads time. A tap's animations already move the clock on
     * while the looper runs, so waits that count from a tap count from the clock.
     */
    static void idleUntilTime(long time) {
        idleFor(Math.max(0, time - SystemClock.uptimeMillis()));
    }

    /** Waits for the melody's sound threads, so that what they played is recorded. */
    static void joinSounds(MainActivity activity) throws InterruptedException {
        for (Thread thread : activity.melody.Potoki) {
            if (thread != null) {
                thread.join();
            }
        }
    }

    /** The centre of white key n (0 to 20), below the black keys, in kanvaz's pixels. */
    static float[] whiteKey(PianoCanvas piano, int n) {
        return new float[]{piano.whitesRects[n].centerX(), piano.pianoY + piano.blackH + (piano.whiteH - piano.blackH) / 2f};
    }

    /** The centre of black key n (0 to 14). */
    static float[] blackKey(PianoCanvas piano, int n) {
        return new float[]{piano.blacksRects[n].centerX(), piano.blacksRects[n].centerY()};
    }

    /** The resource a view's background was made from. */
    static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    static boolean played(MainActivity activity, int sound) throws InterruptedException {
        joinSounds(activity);
        return shadowOf(activity.zvuki.mSoundPool).wasResourcePlayed(sound);
    }

    /** The rows a list shows. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((Map<?, ?>) list.getAdapter().getItem(i)).get("text").toString());
        }
        return rows;
    }

    /** Lets a frame lay the screen out, taps row n of a list and lets the click act. */
    static void tapRow(ListView list, int n) {
        idleFor(20);
        View row = list.getChildAt(n - list.getFirstVisiblePosition());
        tap(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
        idleFor(300);
    }

    /** Runs the looper until the playlist's database task has filled its list. */
    static void waitForList(MainActivity activity) {
        idleUntil(() -> activity.main_wrapper.getVisibility() == View.VISIBLE);
    }

    static void tap(View view) {
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** A finger down and up at x, y in the view's own pixels, then the looper runs. */
    static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
