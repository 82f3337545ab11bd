/*
 * Drives SocketConnection's static send calls and checks the protocol text the receiver gets from
 * each, then checks how the activity reacts to the front app and to a closed socket.
 */
package com.peltedex.remote_control_tx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

public class SocketConnectionTest extends ReceiverHarness {

    @Test
    public void publicCallsSendTheProtocolAndWithoutAConnectionBringBackTheForm() throws Exception {
        MainActivity activity = connected();
        SocketConnection.SendSwipe("up", 0.5f);
        // One swipe call gives two Acer-prefixed messages, direction then amount, expected here
        // run together.
        expect("AcersendSwipe,upAcersendSwipe,0.5");
        SocketConnection.SendMouseOnOff("1");
        expect("AcerSwitchMode,1");
        SocketConnection.SendText("Acersendkeyboardtext,tv\n");
        // The trailing newline passed in is not part of the expected text.
        expect("Acersendkeyboardtext,tv");
        SocketConnection.SendKeyCode("Acersendkeycode,3");
        expect("Acersendkeycode,3");
        SocketConnection.SendCheckConnection();
        expect(CONNECTED);
        ((TextView) activity.findViewById(R.id.textView_speech_text)).setText("music");
        // The text sent is read from the view set just above.
        SocketConnection.send_SpeechText_to_Server();
        expect("Acersendkeyboardtext,music");

        SocketConnection.setCurrentActivity(SocketConnection.GUIDEACTIVITY);
        report(SocketConnection.PACKAGE_NAME_NETFLIX);
        // While the guide screen is current, a reported package leaves current_App empty.
        assertEquals("", SocketConnection.current_App);
        SocketConnection.setCurrentActivity(SocketConnection.SMARTACTIVITY);
        SocketConnection.current_App = "Netflix";
        SocketConnection.sendCurrentAppforSmart();
        waitFor(() -> shown(activity, R.id.mouse_mode_layout) && shown(activity, R.id.top_function_layout));
        expect("AcerSwitchMode,1");

        SocketConnection.CloseSocket();
        waitFor(() -> SocketConnection.clientSocket == null);
        // With no socket, a send must bring back the connection form and grey shield.
        SocketConnection.SendKeyCode("Acersendkeycode,4");
        waitFor(() -> shown(activity, R.id.socket_connection_layout));
        assertTrue(shown(activity, R.id.grey_shield_layout));
    }
}
