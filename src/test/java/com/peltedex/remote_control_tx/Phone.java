package com.peltedex.remote_control_tx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The start, not a test: runs the app under Robolectric, its host here, and plays the phone's own
 * parts (the user's finger, the gyroscope, the speech recognizer, the settings app) from standard
 * input, one act a line. Started by `mvn -q test-compile exec:java` (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
    private static final String END = "\u0000end";
    private final BlockingQueue<String> acts = new LinkedBlockingQueue<>();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private final Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
    private SensorManager sensors;
    private Intent speech;
    private int toasts;

    @Test
    public void run() throws Exception {
        sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(gyroscope);
        // the phone's speech recognizer and display settings answer; other intents find nothing
        ReceiverHarness.resolvable(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        ReceiverHarness.resolvable("android.settings.WIFI_DISPLAY_SETTINGS");
        shadowOf(app).checkActivities(true);

        Thread input = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) acts.put(line);
            } catch (Exception e) {
                e.printStackTrace();
            }
            acts.add(END);
        });
        input.setDaemon(true);
        input.start();

        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        follow();
        report();
        long last = System.nanoTime();
        for (String act; !END.equals(act = acts.poll(100, TimeUnit.MILLISECONDS)); ) {
            long now = System.nanoTime();
            ReceiverHarness.idle((now - last) / 1_000_000);
            last = now;
            follow();
            if (act == null || act.trim().isEmpty()) continue;
            try {
                perform(act.trim().split(" ", 3));
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            ReceiverHarness.idle(0);
            follow();
            report();
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (i == stack.size() - 1) controller.pause();
            controller.stop().destroy();
        }
    }

    private void perform(String[] act) throws Exception {
        Activity front = stack.get(stack.size() - 1).get();
        switch (act[0]) {
            case "tap":
                view(front, act[1]).performClick();
                break;
            case "type":
                ((TextView) view(front, act[1])).setText(act.length > 2 ? act[2] : "");
                break;
            case "swipe": {
                int[] move = Arrays.stream(act[2].split(" ")).mapToInt(Integer::parseInt).toArray();
                ReceiverHarness.swipe(front, view(front, act[1]), move[0], move[1], move[2]);
                break;
            }
            case "turn": {
                float[] rates = new float[3];
                String[] values = (act[1] + " " + act[2]).split(" ");
                for (int i = 0; i < 3; i++) rates[i] = Float.parseFloat(values[i]);
                shadowOf(sensors).sendSensorEventToListeners(
                        SensorEventBuilder.newBuilder().setSensor(gyroscope).setValues(rates)
                                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
                break;
            }
            case "say":
                shadowOf(front).receiveResult(speech, Activity.RESULT_OK,
                        ReceiverHarness.spoken(act.length > 2 ? act[1] + " " + act[2] : act[1]));
                break;
            case "wait":
                long until = System.currentTimeMillis() + Long.parseLong(act[1]);
                while (System.currentTimeMillis() < until) {
                    Thread.sleep(10);
                    ReceiverHarness.idle(10);
                }
                break;
            case "shot": {
                View root = front.getWindow().getDecorView();
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(act[1])) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                break;
            }
            default:
                System.out.println("unknown act: " + act[0]);
        }
    }

    private void start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.add(Robolectric.buildActivity(type, intent).setup());
    }

    /** Brings an activity of the app that the one in front started to the front; prints any other intent. */
    private void follow() throws ClassNotFoundException {
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            ComponentName component = next.getComponent();
            if (component != null && component.getPackageName().equals(app.getPackageName())) {
                ActivityController<? extends Activity> previous = stack.get(stack.size() - 1);
                previous.pause();
                start(next);
                previous.stop();
            } else {
                System.out.println("started " + next.getAction());
                if (RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(next.getAction())) speech = next;
            }
        }
    }

    private void report() {
        Activity front = stack.get(stack.size() - 1).get();
        List<String> shown = new ArrayList<>();
        layouts(front.findViewById(android.R.id.content), shown);
        String line = front.getClass().getSimpleName() + " " + shown;
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount();
            line += " toast: " + ShadowToast.getTextOfLatestToast();
        }
        System.out.println(line);
    }

    private static void layouts(View view, List<String> shown) {
        if (!(view instanceof ViewGroup) || !view.isShown()) return;
        if (view.getId() != View.NO_ID && view.getId() != android.R.id.content)
            shown.add(view.getResources().getResourceEntryName(view.getId()));
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) layouts(((ViewGroup) view).getChildAt(i), shown);
    }

    private static View view(Activity activity, String name) {
        View view = activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
        if (view == null) throw new IllegalArgumentException("no view " + name);
        return view;
    }
}
