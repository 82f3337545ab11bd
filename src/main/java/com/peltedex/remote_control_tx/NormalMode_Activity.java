/*
 * Runs the phone's fixed remote screen: each button sends one line, a prefix followed by an
 * Android key code, through SocketConnection's static methods, and the mic button switches the
 * receiver's input method, then asks the platform speech recognizer for text. onCreate registers
 * this screen with SocketConnection and wires the buttons. The recognizer's answer comes back in
 * onActivityResult, which puts the first result into a static TextView and asks SocketConnection
 * to send it. getSpeechTextView reads that static view back into SocketConnection, so it needs
 * onCreate to have run on some instance first.
 */
package com.peltedex.remote_control_tx;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The normal remote: fixed keys that do not follow the app on the TV.
 */
public class NormalMode_Activity extends AppCompatActivity {

    /**
     * The values equal android.view.KeyEvent's codes of the same names, and each is appended in
     * decimal to ACERSENDKEYCODE, so the up key sends the prefix followed by 19.
     */
    public final int KEYCODE_HOME = 3;
    public final int KEYCODE_BACK = 4;
    public final int KEYCODE_DPAD_UP = 19;
    public final int KEYCODE_DPAD_DOWN = 20;
    public final int KEYCODE_DPAD_LEFT = 21;
    public final int KEYCODE_DPAD_RIGHT = 22;
    public final int KEYCODE_ENTER = 66;
    public final int KEYCODE_VOLUME_UP = 24;
    public final int KEYCODE_VOLUME_DOWN = 25;
    /**
     * onActivityResult matches this code to tell the recognizer's reply apart from any other
     * result.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    private final String ACERSENDKEYCODE = "Acersendkeycode,";
    private final String ACER_SWITCH_INPUT_METHOD = "AcerInputMethod,";
    /**
     * Appended to ACER_SWITCH_INPUT_METHOD, so the mic tap sends a line ending in ",1", as
     * NormalModeTest expects.
     */
    private final int ENABLE_ACER_INPUT_METHOD = 1;

    /**
     * Static, so every instance shares it and the last onCreate to run sets it; getSpeechTextView
     * reads it without an instance.
     */
    private static TextView textView_speech_text;

    /**
     * The tests show that while this screen is the registered one, package reports from the TV
     * only update SocketConnection.current_App and leave an existing smart screen's layout as it
     * was.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_mode);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Disable window animations.
        getWindow().setWindowAnimations(0);

        // SocketConnection is told which screen is current.
        SocketConnection.setCurrentActivity(SocketConnection.NORMALACTIVITY);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ImageButton btn_change_mode = (ImageButton) findViewById(R.id.btn_change_mode);
        btn_change_mode.setOnClickListener(control_change_mode);

        ImageButton btn_Settings = (ImageButton) findViewById(R.id.btn_settings);
        btn_Settings.setOnClickListener(control_settings);

        ImageButton btn_mic = (ImageButton) findViewById(R.id.btn_mic);
        btn_mic.setOnClickListener(control_mic);
        textView_speech_text = (TextView) findViewById(R.id.textView_speech_text);

        // Each lambda builds its line by string concatenation at tap time, one line per tap, with
        // no state kept between taps.
        findViewById(R.id.btn_dpad_up).setOnClickListener(view -> SocketConnection.SendKeyCode(ACERSENDKEYCODE + KEYCODE_DPAD_UP));
        findViewById(R.id.btn_dpad_down).setOnClickListener(view -> SocketConnection.SendKeyCode(ACERSENDKEYCODE + KEYCODE_DPAD_DOWN));
        findViewById(R.id.btn_dpad_left).setOnClickListener(view -> SocketConnection.SendKeyCode(ACERSENDKEYCODE + KEYCODE_DPAD_LEFT));
        findViewById(R.id.btn_dpad_right).setOnClickListener(view -> SocketConnection.SendKeyCode(ACERSENDKEYCODE + KEYCODE_DPAD_RIGHT));
        findViewById(R.id.btn_dpad_ok).setOnClickListener(view -> SocketConnection.SendKeyCode(ACERSENDKEYCODE + KEYCODE_ENTER));
        findViewById(R.id.btn_back).setOnClickListener(view -> SocketConnection.SendKeyCode(ACERSENDKEYCODE + KEYCODE_BACK));
        findViewById(R.id.btn_home).setOnClickListener(view -> SocketConnection.SendKeyCode(ACERSENDKEYCODE + KEYCODE_HOME));
        findViewById(R.id.btn_volume_up).setOnClickListener(view -> SocketConnection.SendKeyCode(ACERSENDKEYCODE + KEYCODE_VOLUME_UP));
        findViewById(R.id.btn_volume_down).setOnClickListener(view -> SocketConnection.SendKeyCode(ACERSENDKEYCODE + KEYCODE_VOLUME_DOWN));
    }

    /**
     * SmartScreenTest shows that a MainActivity built after this tap reapplies the app the TV last
     * reported.
     */
    private View.OnClickListener control_change_mode = view -> {
        Intent intent = new Intent(view.getContext(), MainActivity.class);
        startActivity(intent);
    };

    private View.OnClickListener control_settings = view -> {
        // This is set before the guide starts so that the guide can read it; GuideActivityTest
        // shows that, after this, the guide's close and start buttons both lead back to this
        // screen.
        GuideActivity.previous_activity = 1;
        Intent intent = new Intent(view.getContext(), GuideActivity.class);
        startActivity(intent);
    };

    private View.OnClickListener control_mic = view -> {
        // This line is sent before the recognizer is launched, so it goes out even when no
        // recognizer is installed and the ActivityNotFoundException below is caught with nothing
        // else done.
        SocketConnection.SendKeyCode(ACER_SWITCH_INPUT_METHOD + ENABLE_ACER_INPUT_METHOD);
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Ignores cancelled recognitions, replies without data and results for other request
        // codes.
        if (requestCode == REQ_CODE_SPEECH_INPUT && resultCode == RESULT_OK && null != intent) {
            ArrayList<String> result = intent
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // The recognizer lists its guesses in EXTRA_RESULTS best first, and only the first is
            // used.
            textView_speech_text.setText(result.get(0));
            // The view is set before the send, and the test expects the receiver to get the
            // keyboard-text line carrying exactly this text.
            SocketConnection.send_SpeechText_to_Server();
        }
    }

    public static void getSpeechTextView() {
        SocketConnection.setSpeechText((String) textView_speech_text.getText());
    }
}
