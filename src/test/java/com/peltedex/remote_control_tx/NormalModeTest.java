/*
 * Checks the normal remote against the receiver harness: every button's line, the speech round
 * trip, and that reports from the TV only change SocketConnection.current_App while this screen is
 * current.
 */
package com.peltedex.remote_control_tx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NormalModeTest extends ReceiverHarness {

    @Test
    public void keysAndSpeechReachTheReceiver() throws Exception {
        connected();
        NormalMode_Activity normal = Robolectric.buildActivity(NormalMode_Activity.class).setup().get();
        // Pairs each button id with the key code its line must end in, matching the activity's
        // constants.
        int[][] keys = {{R.id.btn_dpad_up, 19}, {R.id.btn_dpad_down, 20}, {R.id.btn_dpad_left, 21}, {R.id.btn_dpad_right, 22},
                {R.id.btn_dpad_ok, 66}, {R.id.btn_back, 4}, {R.id.btn_home, 3}, {R.id.btn_volume_up, 24}, {R.id.btn_volume_down, 25}};
        for (int[] key : keys) key(normal, key[0], "Acersendkeycode," + key[1]);
        key(normal, R.id.btn_mic, "AcerInputMethod,1");
        // Answers the recognizer request that the mic tap started, as the recognizer would, with
        // one result.
        shadowOf(normal).receiveResult(shadowOf(normal).getNextStartedActivityForResult().intent, Activity.RESULT_OK, spoken("the news"));
        assertEquals("the news", text(normal, R.id.textView_speech_text));
        expect("Acersendkeyboardtext,the news");
    }

    @Test
    public void theNormalScreenOnlyRecordsTheAppOnTheTv() throws Exception {
        MainActivity smartScreen = connected();
        Robolectric.buildActivity(NormalMode_Activity.class).setup();
        // For one of these packages the label differs from the one SmartScreenTest expects, so the
        // recorded label depends on which screen is registered.
        String[][] cases = {{SocketConnection.PACKAGE_NAME_YOUTUBETV, "YouTube"}, {SocketConnection.PACKAGE_NAME_CORE_BROWSER, "Browser"},
                {SocketConnection.PACKAGE_NAME_PRIMEVIDEOTV, "PrimeVideo"}, {SocketConnection.PACKAGE_NAME_PRIMEVIDEO, "PrimeVideo"},
                {SocketConnection.PACKAGE_NAME_SPOTIFY, "Others"}, {SocketConnection.PACKAGE_NAME_NETFLIX, "Netflix"}};
        for (String[] row : cases) {
            report(row[0]);
            assertEquals(row[0], row[1], SocketConnection.current_App);
        }
        // The smart screen built first is left alone by the reports: its play/pause row stays
        // hidden.
        assertFalse(shown(smartScreen, R.id.top_function_layout));
    }
}
