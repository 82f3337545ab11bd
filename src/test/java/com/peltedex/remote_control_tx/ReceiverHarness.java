/*
 * Stands in for the TV side in Robolectric tests. A server socket on the loopback address accepts
 * the phone's connection, and the helpers read the lines the phone writes, write package names
 * back as reports, and drive views with clicks, text and synthetic touch streams. Each test gets a
 * fresh server in listen, and hangUp tears down both the server and SocketConnection. Tests call
 * connected or connect before expect, next, quiet or report, since those need tv and fromPhone.
 * The phone's CONNECTED line is the probe that the readers skip or use as a sync point, and idle
 * advances Robolectric's main looper so that posted UI work runs.
 */
package com.peltedex.remote_control_tx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The tests' receiver on 127.0.0.1:2516 and the phone's finger. */
@RunWith(RobolectricTestRunner.class)
public abstract class ReceiverHarness {
    /**
     * The probe line the phone writes; expect, next and quiet treat it differently from real
     * commands.
     */
    static final String CONNECTED = "Client Connected";
    /**
     * Robolectric's shadow of this manager lets tests add a gyroscope and count its registered
     * listeners.
     */
    final SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    ServerSocket server;
    Socket tv;
    BufferedReader fromPhone;
    ActivityController<MainActivity> smart;

    @Before
    public void listen() throws Exception {
        // current_App is static and outlives a test; clearing it keeps one test's last report from
        // leaking into the next.
        SocketConnection.current_App = "";
        // MainActivity's mouse pad registers a gyroscope listener, which needs a gyroscope to be
        // present, and SmartScreenTest counts those listeners.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        server = new ServerSocket();
        // Address reuse lets each test bind port 2516 again right after the previous test closed
        // it, even while the old connection lingers.
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 2516));
        // With this timeout, accept in connect fails with SocketTimeoutException after 5 s instead
        // of hanging when the phone never dials.
        server.setSoTimeout(5000);
    }

    @After
    public void hangUp() throws Exception {
        if (tv != null) tv.close();
        server.close();
        SocketConnection.CloseSocket();
        // Waits until SocketConnection has dropped its client socket, so the next test's listen
        // and connect start with no connection.
        waitFor(() -> SocketConnection.clientSocket == null);
        if (smart != null) MainActivity.control_connection_layout_show(false);
    }

    MainActivity smart() {
        smart = Robolectric.buildActivity(MainActivity.class).setup();
        return smart.get();
    }

    /** The smart screen, connected to this receiver through its form. */
    MainActivity connected() throws Exception {
        MainActivity activity = smart();
        connect(activity);
        return activity;
    }

    void connect(Activity activity) throws Exception {
        String[] parts = {"127", "0", "0", "1"};
        int[] fields = {R.id.socket_connection_text_1, R.id.socket_connection_text_2, R.id.socket_connection_text_3, R.id.socket_connection_text_4};
        for (int i = 0; i < 4; i++) ((TextView) activity.findViewById(fields[i])).setText(parts[i]);
        tap(activity, R.id.btn_socket_connect);
        // Blocks until the phone dials, bounded by the 5 s server timeout.
        tv = server.accept();
        // Reads on this connection time out after 5 s, so expect and next fail with
        // SocketTimeoutException rather than hang.
        tv.setSoTimeout(5000);
        fromPhone = new BufferedReader(new InputStreamReader(tv.getInputStream()));
        expect(CONNECTED);
        // The form hides once the phone has handled the connection, so callers can tap the pads
        // right away.
        waitFor(() -> !shown(activity, R.id.socket_connection_layout));
    }

    /** The TV reports the app in front; returns once the phone has read it and posted its update. */
    void report(String packageName) throws Exception {
        tv.getOutputStream().write((packageName + "\n").getBytes());
        // The next probe line after the write is the signal, and idle(0) then runs the UI work the
        // phone posted to the main looper.
        expect(CONNECTED);
        idle(0);
    }

    /** Reads what the phone sends until the line comes. */
    void expect(String line) throws Exception {
        // Lines other than the wanted one are dropped. A stream that ends fails the test here, and
        // a silent phone fails it with a read timeout after 5 s.
        for (String read; (read = fromPhone.readLine()) != null; ) {
            if (read.equals(line)) return;
        }
        fail("connection ended before " + line);
    }

    /** The next lines the phone sends, the connection probe aside. */
    List<String> next(int count) throws Exception {
        List<String> lines = new ArrayList<>();
        while (lines.size() < count) {
            String read = fromPhone.readLine();
            // Probe lines don't count toward count; if the stream ends, readLine gives null, which
            // is kept as an entry.
            if (!CONNECTED.equals(read)) lines.add(read);
        }
        return lines;
    }

    /** Nothing but the connection probe comes for a while. */
    void quiet() throws Exception {
        // The short timeout is the normal way out of the loop: it means 300 ms passed with only
        // probe lines, and any other line fails the assertion.
        tv.setSoTimeout(300);
        try {
            for (String read; (read = fromPhone.readLine()) != null; ) assertEquals(CONNECTED, read);
        } catch (SocketTimeoutException expected) {
        } finally {
            // Restores the 5 s read timeout that the other readers rely on.
            tv.setSoTimeout(5000);
        }
    }

    /** Taps a key and waits for the line it sends. */
    void key(Activity activity, int id, String line) throws Exception {
        tap(activity, id);
        expect(line);
    }

    static void tap(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The last activity started, by class name or action; forgets the others. */
    static String started() {
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Needs at least one started intent, since last is dereferenced. Explicit intents give a
        // class name, and action-only intents, such as a settings screen, give the action.
        return last.getComponent() != null ? last.getComponent().getClassName() : last.getAction();
    }

    /** The speech recognizer's answer. */
    static Intent spoken(String text) {
        return new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(text)));
    }

    /** An app of the phone's answers the action. */
    static void resolvable(String action) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "android";
        info.activityInfo.name = action;
        // With checkActivities(true), starting an intent that nothing resolves throws; registering
        // a ResolveInfo for the action lets such an intent start and be recorded.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 500 rounds of an idle and a 10 ms sleep, about 5 s, giving other threads
        // time; a last idle and check then fail the test if the condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle(0);
            Thread.sleep(10);
        }
        idle(0);
        assertTrue(condition.getAsBoolean());
    }

    static void idle(long ms) {
        // Moves the paused main looper's clock forward by ms and runs the tasks due by then; with
        // 0 it runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A finger on the view's centre, moved by dx, dy over ms, then lifted: 0 0 50 is a tap. */
    static void swipe(Activity activity, View view, int dx, int dy, int ms) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Starts at the view's centre in window coordinates, the coordinates the activity's
        // dispatchTouchEvent takes.
        drag(activity, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, dx, dy, ms);
    }

    static void drag(Activity activity, float x, float y, int dx, int dy, int ms) {
        long down = SystemClock.uptimeMillis();
        touch(activity, down, MotionEvent.ACTION_DOWN, x, y);
        // A tap without movement uses one step, so the whole ms passes in one idle between down
        // and up; for example, 0 0 700 holds for 700 ms. A move uses ms/10 steps, at least 1.
        int steps = dx == 0 && dy == 0 ? 1 : Math.max(1, ms / 10);
        for (int i = 1; i <= steps; i++) {
            idle(ms / steps);
            // Each step's point uses integer division: dx 30 and dy -20 over 100 ms give 10 steps,
            // the first at +3, -2 and the tenth at +30, -20.
            if (dx != 0 || dy != 0) touch(activity, down, MotionEvent.ACTION_MOVE, x + dx * i / steps, y + dy * i / steps);
        }
        touch(activity, down, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    private static void touch(Activity activity, long down, int action, float x, float y) {
        // Every event shares the down time, so the views see one gesture, and the event time is
        // the current uptime, which idle moves forward between steps.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }
}
