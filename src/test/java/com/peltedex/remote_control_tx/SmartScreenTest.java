/*
 * Drives MainActivity, the smart screen, against the receiver harness. It covers the connection
 * form and saved address, and how the layout, the gyroscope listener and the mode line follow each
 * package the TV reports. It also checks the lines sent by the keys, the keyboard panel, speech,
 * the mouse pad, the navigation pad and the scroll strip, where the hotkey popup opens, the cast
 * button, and the switch to NormalMode_Activity and back. Most tests connect, report a package to
 * pick the layout, then compare what the phone writes using expect, next and quiet. KEY lines end
 * in an android.view.KeyEvent code.
 */
package com.peltedex.remote_control_tx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class SmartScreenTest extends ReceiverHarness {
    private static final String KEY = "Acersendkeycode,";
    /**
     * The address fields are saved to and read from these default preferences.
     */
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void launchShowsTheFormWithTheSavedIpAndTheGuideOnTheFirstRunOnly() {
        // Written before the activity is built so that the form can read them; IP2 and IP3 are
        // left unset.
        preferences.edit().putString("IP1", "192").putString("IP4", "7").apply();
        MainActivity activity = smart();
        assertTrue(shown(activity, R.id.socket_connection_layout));
        assertTrue(shown(activity, R.id.grey_shield_layout));
        assertEquals("192", text(activity, R.id.socket_connection_text_1));
        assertEquals("7", text(activity, R.id.socket_connection_text_4));
        assertEquals(GuideActivity.class.getName(), started());
        // A second launch in the same test starts no activity, so the guide opens only on the
        // first run.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void connectSavesTheIpShowsThePadAndTheFormAgainWhenTheReceiverEnds() throws Exception {
        MainActivity activity = connected();
        // The address from the form is saved once the connection succeeds.
        assertEquals("127", preferences.getString("IP1", ""));
        assertFalse(shown(activity, R.id.grey_shield_layout));
        report("org.example.player");
        // Closing the receiver's end ends the phone's connection, after which the phone drops its
        // socket and shows the form and the grey shield again.
        tv.close();
        waitFor(() -> SocketConnection.clientSocket == null && shown(activity, R.id.socket_connection_layout));
        assertTrue(shown(activity, R.id.grey_shield_layout));
        connect(activity);
        // The navigation pad shows after the reconnect, matching the last package reported before
        // the drop.
        assertTrue(shown(activity, R.id.navigation_mode_layout));
        assertFalse(shown(activity, R.id.mouse_mode_layout));
        // A linger time of 0 makes close send a TCP reset instead of an orderly shutdown, so the
        // abrupt loss of the receiver is checked as well.
        tv.setSoLinger(true, 0);
        tv.close();
        waitFor(() -> SocketConnection.clientSocket == null && shown(activity, R.id.socket_connection_layout));
    }

    @Test
    public void anEmptyIpPartShowsAToastAndSavesNothing() {
        MainActivity activity = smart();
        ((TextView) activity.findViewById(R.id.socket_connection_text_1)).setText("10");
        tap(activity, R.id.btn_socket_connect);
        assertEquals(activity.getString(R.string.IP_empty), ShadowToast.getTextOfLatestToast());
        assertEquals("", preferences.getString("IP1", ""));
    }

    @Test
    public void theSmartScreenFollowsTheAppOnTheTv() throws Exception {
        MainActivity activity = connected();
        // package, current_App, mouse mode, play/pause row, music row, mode line sent
        Object[][] cases = {
                {SocketConnection.PACKAGE_NAME_BROWSER, "Browser", true, false, false, "1"},
                {SocketConnection.PACKAGE_NAME_YOUTUBETV, "YouTube", false, true, false, "0"},
                {SocketConnection.PACKAGE_NAME_NETFLIX, "Netflix", true, true, false, "1"},
                {SocketConnection.PACKAGE_NAME_SPOTIFYTV, "Spotify", false, false, true, "0"},
                {SocketConnection.PACKAGE_NAME_PRIMEVIDEOTV, "PrimeVideoTV", false, true, false, "0"},
                {SocketConnection.PACKAGE_NAME_KKTV, "StreamingApp", false, true, false, "0"},
                {SocketConnection.PACKAGE_NAME_ACER_APP, "AcerApp", false, false, false, "0"},
                {SocketConnection.PACKAGE_NAME_SYSTEMUI, "AcerApp", false, false, false, null},
                {SocketConnection.PACKAGE_NAME_KEYBOARD, "Keyboard", false, false, false, null},
                {"org.example.player", "Others", false, false, false, "0"},
        };
        // Rows are reported in order, so a row can depend on the row before: the two rows without
        // a mode line expect none, and the first of them expects the same label as the row above.
        for (Object[] row : cases) {
            String app = (String) row[0];
            report(app);
            boolean mouse = (Boolean) row[2];
            assertEquals(app, row[1], SocketConnection.current_App);
            assertEquals(app, mouse, shown(activity, R.id.mouse_mode_layout));
            assertEquals(app, mouse, shown(activity, R.id.vertical_scroll_layout));
            assertEquals(app, !mouse, shown(activity, R.id.navigation_mode_layout));
            // A gyroscope listener is registered exactly when the mouse pad shows.
            assertEquals(app, mouse, !shadowOf(sensors).getListeners().isEmpty());
            assertEquals(app, row[3], shown(activity, R.id.top_function_layout));
            assertEquals(app, row[4], shown(activity, R.id.music_mode_layout));
            // The mode line ends in 1 for the mouse pad and 0 for navigation, and expect skips
            // anything sent before it.
            if (row[5] != null) expect("AcerSwitchMode," + row[5]);
        }
    }

    @Test
    public void remoteKeysSendTheirKeyCodes() throws Exception {
        MainActivity activity = connected();
        int[][] keys = {{R.id.btn_back, 4}, {R.id.btn_home, 3}, {R.id.btn_volume_up, 24}, {R.id.btn_volume_down, 25},
                {R.id.btn_mute, 164}, {R.id.btn_fast_forward, 90}, {R.id.btn_fast_rewind, 89}, {R.id.btn_play, 85},
                {R.id.btn_stop, 86}, {R.id.btn_music_fast_forward, 87}, {R.id.btn_music_fast_rewind, 88},
                {R.id.btn_music_play, 85}, {R.id.btn_music_volume_up, 24}, {R.id.btn_music_volume_down, 25}};
        // For example, 164 is KEYCODE_VOLUME_MUTE and 85 is KEYCODE_MEDIA_PLAY_PAUSE, which both
        // the video and the music play buttons send.
        for (int[] key : keys) key(activity, key[0], KEY + key[1]);
    }

    @Test
    public void theKeyboardPanelSendsEachChangeOfItsText() throws Exception {
        MainActivity activity = connected();
        key(activity, R.id.btn_keyboard, "AcerInputMethod,1");
        assertTrue(shown(activity, R.id.editText_keyboard_text));
        TextView field = activity.findViewById(R.id.editText_keyboard_text);
        // Only the change is sent: the first edit sends all of ab, and appending c then sends just
        // c.
        field.setText("ab");
        expect("Acersendkeyboardtext,ab");
        field.setText("abc");
        expect("Acersendkeyboardtext,c");
        // Going from abc to abd sends three deletes (67, KEYCODE_DEL) and then the whole new text.
        field.setText("abd");
        assertEquals(Arrays.asList(KEY + 67, KEY + 67, KEY + 67, "Acersendkeyboardtext,abd"), next(4));
        // Cutting bd out of abd sends one delete per removed character, two here, and no text
        // line.
        field.getEditableText().delete(1, 3);
        assertEquals(Arrays.asList(KEY + 67, KEY + 67), next(2));
        // Going from a to empty sends one delete.
        field.setText("");
        expect(KEY + 67);
        key(activity, R.id.btn_delete_text, KEY + 67);
        key(activity, R.id.btn_search, KEY + 66);
        key(activity, R.id.btn_send_and_search, KEY + 66);
        // The send-and-search button, besides sending enter, hides the keyboard panel.
        assertFalse(shown(activity, R.id.keyboard_layout));
        key(activity, R.id.btn_keyboard, "AcerInputMethod,1");
        field.setText("a");
        expect("Acersendkeyboardtext,a");
        // Closing the panel switches the input method off with 0, and quiet checks that nothing
        // else follows.
        key(activity, R.id.btn_close_keyboard, "AcerInputMethod,0");
        quiet();
        assertFalse(shown(activity, R.id.keyboard_layout));
    }

    @Test
    public void speechIsShownAndSentWithEnterInTheBrowser() throws Exception {
        MainActivity activity = connected();
        // With this package reported, the recognized text is followed by an enter.
        report(SocketConnection.PACKAGE_NAME_BROWSER);
        key(activity, R.id.btn_mic, "AcerInputMethod,1");
        // The mic tap started the recognizer for a result, and the test answers it as the
        // recognizer would.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, spoken("weather today"));
        assertEquals("weather today", text(activity, R.id.textView_speech_text));
        expect("Acersendkeyboardtext,weather today");
        expect(KEY + 66);
        key(activity, R.id.btn_send_speech_text, "Acersendkeyboardtext,weather today");
        key(activity, R.id.btn_speech_text_delete, KEY + 67);
        key(activity, R.id.btn_speech_text_search, KEY + 66);
        // This button launches the recognizer again and sends no line of its own.
        tap(activity, R.id.btn_speech_to_text);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void theMousePadMovesClicksAndOpensTheHotkeys() throws Exception {
        MainActivity activity = connected();
        report(SocketConnection.PACKAGE_NAME_BROWSER);
        View pad = activity.findViewById(R.id.mouse_mode_layout);
        // Ten steps of +3, -2: the expected line carries the first step's deltas, and expect skips
        // the lines for the remaining steps.
        swipe(activity, pad, 30, -20, 100);
        expect("AcerMouseMoveData,3AcerMouseMoveData,-2");
        swipe(activity, pad, 0, 0, 50);
        // The click line comes only after 400 ms more of idle following the lift.
        idle(400);
        expect("AcerMouseClick,1");
        // Holding 700 ms without moving opens the hotkey popup, and each hotkey sends its key and
        // closes the popup.
        swipe(activity, pad, 0, 0, 700);
        assertTrue(shown(activity, R.id.long_press_layout));
        key(activity, R.id.btn_hotkey_home, KEY + 3);
        assertFalse(shown(activity, R.id.long_press_layout));
        swipe(activity, pad, 0, 0, 700);
        key(activity, R.id.btn_hotkey_back, KEY + 4);
        assertFalse(shown(activity, R.id.long_press_layout));
    }

    @Test
    public void theHotkeyPopupOpensBesideThePressInItsQuarterOfThePad() throws Exception {
        MainActivity activity = connected();
        // offsets for a press in the top left, bottom left, top right and bottom right quarter
        corners(activity, SocketConnection.PACKAGE_NAME_BROWSER, R.id.mouse_mode_layout,
                new int[][] {{100, -100}, {100, -400}, {-350, -100}, {-350, -400}});
        corners(activity, "org.example.player", R.id.navigation_mode_layout,
                new int[][] {{100, 50}, {100, -200}, {-450, 50}, {-450, -200}});
    }

    private void corners(MainActivity activity, String app, int pad, int[][] offsets) throws Exception {
        report(app);
        View view = activity.findViewById(pad);
        View popup = activity.findViewById(R.id.long_press_layout);
        for (int i = 0; i < 4; i++) {
            // Presses 0 and 1 fall at w/4 and presses 2 and 3 at 3w/4, with even presses at h/4
            // and odd ones at 3h/4: top left, bottom left, top right, bottom right.
            int x = view.getWidth() * (i < 2 ? 1 : 3) / 4, y = view.getHeight() * (i % 2 == 0 ? 1 : 3) / 4;
            drag(activity, x, y, 0, 0, 700);
            assertTrue(popup.isShown());
            // The match must be exact: a bottom-right press on the mouse pad at (3w/4, 3h/4) puts
            // the popup at x-350, y-400.
            assertEquals(x + offsets[i][0], popup.getX(), 0);
            assertEquals(y + offsets[i][1], popup.getY(), 0);
            // The back hotkey closes the popup between rounds and consumes its line.
            key(activity, R.id.btn_hotkey_back, KEY + 4);
        }
    }

    @Test
    public void theNavigationPadFlingsDpadKeysPastTheirSpeedsAndTapsEnter() throws Exception {
        MainActivity activity = connected();
        report("org.example.player");
        View pad = activity.findViewById(R.id.navigation_mode_layout);
        // All four swipes take 100 ms: 80 px vertically sends down (20) or up (19) and 30 px
        // horizontally sends right (22) or left (21), but 40 px vertically sends nothing, so the
        // vertical threshold sits above the horizontal one.
        swipe(activity, pad, 0, 80, 100);
        expect(KEY + 20);
        swipe(activity, pad, 0, -80, 100);
        expect(KEY + 19);
        swipe(activity, pad, 30, 0, 100);
        expect(KEY + 22);
        swipe(activity, pad, -30, 0, 100);
        expect(KEY + 21);
        swipe(activity, pad, 0, 40, 100);
        quiet();
        swipe(activity, pad, 0, 0, 50);
        // A tap sends enter, but only after 400 ms more of idle.
        idle(400);
        expect(KEY + 66);
    }

    @Test
    public void theScrollStripSendsAPageKeyEach150Px() throws Exception {
        MainActivity activity = connected();
        report(SocketConnection.PACKAGE_NAME_BROWSER);
        // The mode line is read first so that quiet doesn't fail on it.
        expect("AcerSwitchMode,1");
        View strip = activity.findViewById(R.id.vertical_scroll_layout);
        // 140 px stays under one 150 px step and sends nothing; 320 px gives two page-down keys
        // (93, KEYCODE_PAGE_DOWN), and -160 px gives one page-up key (92).
        swipe(activity, strip, 0, 140, 100);
        quiet();
        swipe(activity, strip, 0, 320, 200);
        expect(KEY + 93);
        expect(KEY + 93);
        quiet();
        swipe(activity, strip, 0, -160, 100);
        expect(KEY + 92);
        quiet();
    }

    @Test
    public void theGyroscopeMovesThePointerInMouseModeWhileTheScreenIsInFront() throws Exception {
        connected();
        report(SocketConnection.PACKAGE_NAME_BROWSER);
        expect("AcerSwitchMode,1");
        // Rates this small move nothing, and quiet confirms that no line follows.
        turn(0.05f, 0.05f, 0.05f);
        quiet();
        turn(0.5f, 0.3f, 0.1234f);
        expect("AcerMouseMoveData,-6AcerMouseMoveData,-25");
        // Pausing the screen sends mode 0 and removes the gyroscope listener; resuming restores
        // both.
        smart.pause();
        expect("AcerSwitchMode,0");
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        smart.resume();
        expect("AcerSwitchMode,1");
        turn(-0.2f, 0, 0);
        expect("AcerMouseMoveData,0AcerMouseMoveData,10");
    }

    private void turn(float x, float y, float z) {
        // Sends to the gyroscope that listen added, through the shadow, to whichever listeners are
        // registered.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_GYROSCOPE)).setValues(new float[] {x, y, z}).build());
    }

    @Test
    public void castOpensTheFirstDisplaySettingsThePhoneHas() {
        MainActivity activity = smart();
        // Only the cast settings action resolves, so the button must reach it; clearing the
        // started intents keeps the first-launch guide out of started().
        resolvable("android.settings.CAST_SETTINGS");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tap(activity, R.id.btn_miracast);
        assertEquals("android.settings.CAST_SETTINGS", started());
    }

    @Test
    public void theModeButtonSwitchesScreensAndTheSmartScreenReappliesTheLastApp() throws Exception {
        MainActivity activity = connected();
        report(SocketConnection.PACKAGE_NAME_YOUTUBETV);
        tap(activity, R.id.btn_change_mode);
        assertEquals(NormalMode_Activity.class.getName(), started());
        Robolectric.buildActivity(NormalMode_Activity.class).setup();
        // A fresh smart screen shows the play/pause row for the last report and no form, since the
        // connection stays up.
        MainActivity back = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(back, R.id.top_function_layout));
        assertFalse(shown(back, R.id.socket_connection_layout));

        NormalMode_Activity normal = Robolectric.buildActivity(NormalMode_Activity.class).setup().get();
        // With the normal screen registered last, the report leaves the existing smart screen's
        // mouse pad hidden, and a smart screen built afterwards applies it.
        report(SocketConnection.PACKAGE_NAME_BROWSER);
        assertFalse(shown(back, R.id.mouse_mode_layout));
        tap(normal, R.id.btn_change_mode);
        assertEquals(MainActivity.class.getName(), started());
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(again, R.id.mouse_mode_layout));
    }
}
