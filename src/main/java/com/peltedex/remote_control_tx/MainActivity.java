/*
 * Turns button presses, touch gestures, typed text, speech results and gyroscope rates into
 * comma-prefixed text commands, and sends them through SocketConnection's static methods. onCreate
 * finds each view, attaches a listener field to each button and restores the four saved address
 * parts. The connect button joins those parts into a dotted address and creates the
 * SocketConnection. Layouts, the control_type mode flag and the sensor objects sit in static
 * fields, so static methods such as ChangeUI and control_connection_layout_show can switch between
 * the mouse pad, navigation pad, scroll strip and music row without an instance. Inner gesture
 * listeners turn taps, long presses and flings into key codes, a mouse click or a hotkey popup.
 * onPause stops mouse mode and the gyroscope, and onDestroy closes the socket.
 */
package com.peltedex.remote_control_tx;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GestureDetectorCompat;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One activity that owns every control surface. Most state is static and shared with
 * SocketConnection, which is told at creation that this screen is current.
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";
    /**
     * Prefix for mouse-move messages. It appears twice in each message, once before the x delta
     * and once before the y delta, so dx 4 and dy -3 become prefix, 4, prefix, -3 with no
     * separator beyond the prefix's own trailing comma.
     */
    private static final String ACERMOUSEDATA = "AcerMouseMoveData,";
    public static final int KEYCODE_TV_KEYMOUSE_LEFT = 284;
    public static final int KEYCODE_TV_KEYMOUSE_RIGHT = 285;
    public static final int KEYCODE_TV_KEYMOUSE_UP = 286;
    public static final int KEYCODE_TV_KEYMOUSE_DOWN = 287;
    public static final int KEYCODE_TV_KEYMOUSE_MODE_SWITCH = 288;
    /**
     * These codes are appended as decimal text to ACERSENDKEYCODE. For example, the back button
     * sends that prefix followed by 4.
     */
    public final int KEYCODE_HOME = 3;
    public final int KEYCODE_BACK = 4;
    public final int KEYCODE_DPAD_UP = 19;
    public final int KEYCODE_DPAD_DOWN = 20;
    public final int KEYCODE_DPAD_LEFT = 21;
    public final int KEYCODE_DPAD_RIGHT = 22;
    public final int KEYCODE_ENTER = 66;
    public final int KEYCODE_ESC = 111;
    public final int KEYCODE_PAGE_UP = 92;
    public final int KEYCODE_PAGE_DOWN = 93;
    public final int KEYCODE_VOLUME_UP = 24;
    public final int KEYCODE_VOLUME_DOWN = 25;
    public final int KEYCODE_MUTE = 164;
    public final int KEYCODE_SEARCH = 84;
    public final int KEYCODE_POWER = 26;
    public final int KEYCODE_DELETE = 67;
    public final int KEYCODE_FORWARD_DEL = 112;
    public final int KEYCODE_CLEAR = 28;
    public final int KEYCODE_MEDIA_PLAY_PAUSE = 85;
    public final int KEYCODE_MEDIA_STOP = 86;
    public final int KEYCODE_MEDIA_NEXT = 87;
    public final int KEYCODE_MEDIA_PREVIOUS = 88;
    public final int KEYCODE_MEDIA_REWIND = 89;
    public final int KEYCODE_MEDIA_FAST_FORWARD = 90;
    public final int KEYCODE_MEDIA_PLAY = 126;
    public final int KEYCODE_MEDIA_PAUSE = 127;
    public final int KEYCODE_MEDIA_CLOSE = 128;
    public final int KEYCODE_MEDIA_EJECT = 129;
    public final int KEYCODE_MEDIA_RECORD = 130;
    public final int KEYCODE_SYSTEM_NAVIGATION_DOWN = 281;
    /**
     * Links the recognizer launched in promptSpeechInput to the matching case in onActivityResult.
     * Both places must use this same value, or speech results are dropped.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    /**
     * Text payloads use this prefix and end with a newline. Key codes, mode switches, clicks and
     * input-method toggles each use one of the prefixes below, followed by a number.
     */
    private final String ACERSENDKEYBBOARDTEXT = "Acersendkeyboardtext,";
    private final String ACERSENDKEYCODE = "Acersendkeycode,";
    private final String ACERSWITCHMODE = "AcerSwitchMode,";
    private final String ACERMOUSECLICK = "AcerMouseClick,";
    private final String ACER_SWITCH_INPUT_METHOD = "AcerInputMethod,";
    /**
     * Stored in current_onTouch_layout by each layout's touch listener. onTouchEvent tests only
     * for VERTICAL_SCROLL_ON_TOUCH; every other value falls through to the mode-based branch.
     */
    private static final int HORIZONTAL_SCROLL_ON_TOUCH = 3;
    private static final int VERTICAL_SCROLL_ON_TOUCH = 2;
    private static final int MOUSE_LO_ON_TOUCH = 1;
    private static final int NAVIGATION_LO_ON_TOUCH = 0;
    /**
     * Values of control_type. NAVIGATION_MODE equals the field's initial 0, so the navigation pad
     * is the default until ChangeUI picks an app mode.
     */
    private static final int MOUSE_MODE = 1;
    private static final int NAVIGATION_MODE = 0;
    /**
     * Numeric suffixes: 1 after the click prefix requests a click, and 1 or 0 after the
     * input-method prefix turns that remote input method on or off.
     */
    private final int ENABLE_MOUSE_CLICK = 1;
    private final int ENABLE_ACER_INPUT_METHOD = 1;
    private final int DISABLE_ACER_INPUT_METHOD = 0;
    /**
     * Written only by control_connection_layout_show and read by show_connect_socket_Layout.
     * Because it is static, it keeps its value across new instances of this activity in the same
     * process, so a returning screen skips the address form once connected.
     */
    private static Boolean check_connection = false;
    /**
     * Last app name passed to ChangeUI; the switch there selects the layout from it.
     */
    private static String AppName = "Others";
    /**
     * Current pad mode, MOUSE_MODE or NAVIGATION_MODE. Static so that ChangeUI,
     * control_connection_layout_show and the gesture listeners all read one value.
     */
    private static int control_type = 0;

    /**
     * Static because the static ChangeUI and the static sensor listener use them. onCreate fills
     * them, so any path that registers the listener depends on onCreate having run.
     */
    private static Sensor mGyroscope;
    private static SensorManager mSensorManager;
    private static RotateAnimation rotate;

    /**
     * Latest three values from the sensor event, overwritten on every callback.
     */
    private static float current_acceleration_x = 0;
    private static float current_acceleration_y = 0;
    private static float current_acceleration_z = 0;
    /**
     * Most recent touch delta sent in mouse mode, in pixels between two consecutive move events.
     */
    public int mouse_move_X = 0;
    public int mouse_move_Y = 0;
    /**
     * Last touch position in the mouse or navigation pad. The touch listeners and onTouchEvent
     * record it, and onLongPress uses it to place the hotkey popup near the finger.
     */
    public int mouse_long_press_x, mouse_long_press_y;
    public int navigation_long_press_x, navigation_long_press_y;
    public int Mouse_Dir_Keycode = 0;
    /**
     * Dotted address built by connect_server from the four saved parts and passed to
     * SocketConnection.
     */
    public String inserted_IP;
    private float previous_acceleration_x = 0;
    private float previous_acceleration_y = 0;
    private float previous_acceleration_z = 0;
    /**
     * Finger positions used by onTouchEvent. previous holds the reference point that deltas are
     * measured from.
     */
    private float touch_current_x = 0;
    private float touch_current_y = 0;
    private float touch_previous_x = 0;
    private float touch_previous_y = 0;
    /**
     * Which layout received the latest touch. It keeps that value until another layout is touched,
     * so later activity-level touches follow the same path.
     */
    private int current_onTouch_layout = 0;


    /**
     * Loaded from preferences in onCreate. When true, the guide screen opens once and the stored
     * flag is flipped to false.
     */
    private static boolean first_usage = true;
    /**
     * True while the current app mode wants gyroscope mouse movement. onPause always unregisters
     * the listener but leaves this flag alone, so onResume can register it again.
     */
    private static boolean IsEnableSensor = false;
    private static Object ob;
    private static AnimationDrawable anim = null;

    private SocketConnection socket_connection;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * The four boxes for the address parts, restored from the IP1 to IP4 preference keys.
     */
    private EditText socket_connection_text_1, socket_connection_text_2,
            socket_connection_text_3, socket_connection_text_4;

    private static ImageView imageView_surround_animation, imageView_current_app;
    private static ImageView imageView_smart_animation;

    private static LinearLayout socket_connection_fail_layout, socket_connection_loading_layout, socket_connection_layout, keyboard_layout,
            editText_keyboard_layout;

    private static LinearLayout mouse_mode_layout, navigation_mode_layout,
            horizontal_scroll_layout, vertical_scroll_layout, long_press_layout;

    private static LinearLayout grey_shield_layout, mic_layout;

    private static View grey_shield_view;
    private static ImageButton btn_keyboard, btn_mic;

    private static LinearLayout play_pause_layout, music_mode_layout;


    private EditText editText_keyboard_text;

    private Button btn_delete;

    private static TextView textView_speech_text;

    /**
     * Chooses how delete and search behave. onCreate always sets it to WITHOUT_EDITTEXT, where
     * each keystroke is forwarded live through mtextWatcher.
     */
    public static int keyboard_input_type = 0;
    public static int WITHOUT_EDITTEXT = 0;
    public static int WITH_EDITTEXT = 1;

    private GestureDetectorCompat mGestureDetector;
    /**
     * One detector per pad, so taps and long presses are read with the listener for that pad's
     * mode.
     */
    private GestureDetector mouse_GestureDetector, navigation_GestureDetector;


    static final float MAGNITUDE_THRESHOLD = 0.1f; //Filter out all small movements.
    static final float GYRO_SENSITIVITY_LOW_STEP = 50.f; //Multiplier from gyro rate to mouse movement.
    static final float GYRO_SENSITIVITY_HIGH_STEP = 50.f;
    static final float GYRO_OFFSET_LOW_STEP = 0; //Offset added to the mouse movement.
    static final float GYRO_OFFSET_HIGH_STEP = 0;
    static final float GYRO_THRESHOLD = 0.1f;


    /**
     * Reads the first-use flag, inflates the layout, attaches a listener to each button, sets up
     * the gesture detectors, shows the connect form, restores saved address parts and gets the
     * gyroscope.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Starts with the gyroscope off. ChangeUI turns it back on only for mouse-mode apps.
        IsEnableSensor = false;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference is read before super.onCreate so the guide activity is started before
        // this screen's layout is built.
        first_usage = preferences.getBoolean("first_usage", true);
        if (first_usage) {
            showFirstUsage();
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Disable window animations.
        getWindow().setWindowAnimations(0);

        // SocketConnection is told which screen is current.
        SocketConnection.setCurrentActivity(SocketConnection.SMARTACTIVITY);

        // Locks the screen to portrait, so the fixed pixel offsets used for the popup and the
        // scroll thresholds apply to one orientation.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        keyboard_input_type = WITHOUT_EDITTEXT;



        imageView_surround_animation = (ImageView) findViewById(R.id.imageView_surround_animation);
        imageView_current_app = (ImageView) findViewById(R.id.imageView_current_app);

        ImageButton btn_change_mode = (ImageButton) findViewById(R.id.btn_change_mode);
        btn_change_mode.setOnClickListener(control_change_mode);

        imageView_smart_animation = (ImageView) findViewById(R.id.background_image);

        ImageButton btn_Settings = (ImageButton) findViewById(R.id.btn_settings);
        btn_Settings.setOnClickListener(control_settings);


        socket_connection_fail_layout = (LinearLayout) findViewById(R.id.socket_connection_fail_layout);
        socket_connection_loading_layout = (LinearLayout) findViewById(R.id.socket_connection_loading_layout);
        socket_connection_layout = (LinearLayout) findViewById(R.id.socket_connection_layout);
        socket_connection_text_1 = (EditText) findViewById(R.id.socket_connection_text_1);
        socket_connection_text_2 = (EditText) findViewById(R.id.socket_connection_text_2);
        socket_connection_text_3 = (EditText) findViewById(R.id.socket_connection_text_3);
        socket_connection_text_4 = (EditText) findViewById(R.id.socket_connection_text_4);
        Button btn_socket_connect = (Button) findViewById(R.id.btn_socket_connect);
        btn_socket_connect.setOnClickListener(connect_server);


        grey_shield_layout = (LinearLayout) findViewById(R.id.grey_shield_layout);
        grey_shield_view = findViewById(R.id.grey_shield_view);


        ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(control_back);

        ImageButton btn_home = (ImageButton) findViewById(R.id.btn_home);
        btn_home.setOnClickListener(control_home);

        btn_keyboard = (ImageButton) findViewById(R.id.btn_keyboard);
        btn_keyboard.setOnClickListener(control_keyboard);

        btn_mic = (ImageButton) findViewById(R.id.btn_mic);
        btn_mic.setOnClickListener(control_mic);

        ImageButton btn_volume_up = (ImageButton) findViewById(R.id.btn_volume_up);
        btn_volume_up.setOnClickListener(control_volume_up);

        ImageButton btn_volume_down = (ImageButton) findViewById(R.id.btn_volume_down);
        btn_volume_down.setOnClickListener(control_volume_down);

        ImageButton btn_mute = (ImageButton) findViewById(R.id.btn_mute);
        btn_mute.setOnClickListener(control_volume_mute);

        ImageButton btn_fast_forward = (ImageButton) findViewById(R.id.btn_fast_forward);
        btn_fast_forward.setOnClickListener(control_fast_forward);

        ImageButton btn_fast_rewind = (ImageButton) findViewById(R.id.btn_fast_rewind);
        btn_fast_rewind.setOnClickListener(control_fast_rewind);

        ImageButton btn_play = (ImageButton) findViewById(R.id.btn_play);
        btn_play.setOnClickListener(control_play);

        ImageButton btn_stop = (ImageButton) findViewById(R.id.btn_stop);
        btn_stop.setOnClickListener(control_stop);

        play_pause_layout = (LinearLayout) findViewById(R.id.top_function_layout);


        music_mode_layout = (LinearLayout) findViewById(R.id.music_mode_layout);
        ImageButton btn_music_current_app_fast_forward = (ImageButton) findViewById(R.id.btn_music_fast_forward);
        btn_music_current_app_fast_forward.setOnClickListener(control_media_next);

        ImageButton btn_music_current_app_fast_rewind = (ImageButton) findViewById(R.id.btn_music_fast_rewind);
        btn_music_current_app_fast_rewind.setOnClickListener(control_media_previous);

        ImageButton btn_music_current_app_play = (ImageButton) findViewById(R.id.btn_music_play);
        btn_music_current_app_play.setOnClickListener(control_play);

        ImageButton btn_music_volume_up = (ImageButton) findViewById(R.id.btn_music_volume_up);
        btn_music_volume_up.setOnClickListener(control_volume_up);

        ImageButton btn_music_volume_down = (ImageButton) findViewById(R.id.btn_music_volume_down);
        btn_music_volume_down.setOnClickListener(control_volume_down);


        ImageButton btn_keyboard_hide = (ImageButton) findViewById(R.id.btn_close_keyboard);
        btn_keyboard_hide.setOnClickListener(control_close_keyboard);

        ImageButton btn_send_and_search = (ImageButton) findViewById(R.id.btn_send_and_search);
        btn_send_and_search.setOnClickListener(control_sendtext);

        Button btn_send = (Button) findViewById(R.id.btn_send_text);
        btn_send.setOnClickListener(control_sendtext);


        btn_delete = (Button) findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(control_delete);

        ImageButton btn_delete_text = (ImageButton) findViewById(R.id.btn_delete_text);
        btn_delete_text.setOnClickListener(control_delete);

        Button btn_search = (Button) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(control_search);

        keyboard_layout = (LinearLayout) findViewById(R.id.keyboard_layout);


        editText_keyboard_text = (EditText) findViewById(R.id.editText_keyboard_text);
        editText_keyboard_layout = (LinearLayout) findViewById(R.id.editText_keyboard_layout);

        // keyboard_input_type was set to WITHOUT_EDITTEXT just above, so the first branch always
        // runs here. The edit row stays hidden and the watcher is attached, so typing is sent
        // character by character.
        if (keyboard_input_type == WITHOUT_EDITTEXT) {
            editText_keyboard_layout.setVisibility(View.GONE);
            editText_keyboard_text.addTextChangedListener(mtextWatcher);
        } else if (keyboard_input_type == WITH_EDITTEXT) {
            editText_keyboard_layout.setVisibility(View.VISIBLE);
        }


        Button btn_send_speech_text = (Button) findViewById(R.id.btn_send_speech_text);
        btn_send_speech_text.setOnClickListener(control_send_speech_text);
        ImageButton btn_speech_to_text = (ImageButton) findViewById(R.id.btn_speech_to_text);
        btn_speech_to_text.setOnClickListener(control_speech_to_text);
        textView_speech_text = (TextView) findViewById(R.id.textView_speech_text);
        Button btn_speech_text_delete = (Button) findViewById(R.id.btn_speech_text_delete);
        btn_speech_text_delete.setOnClickListener(control_speech_text_delete);
        Button btn_speech_text_search = (Button) findViewById(R.id.btn_speech_text_search);
        btn_speech_text_search.setOnClickListener(control_speech_text_search);

        mic_layout = (LinearLayout) findViewById(R.id.mic_layout);

        ImageButton btn_hotkey_home = (ImageButton) findViewById(R.id.btn_hotkey_home);
        btn_hotkey_home.setOnClickListener(control_hotkey_home);
        ImageButton btn_hotkey_back = (ImageButton) findViewById(R.id.btn_hotkey_back);
        btn_hotkey_back.setOnClickListener(control_hotkey_back);

        mouse_mode_layout = (LinearLayout) findViewById(R.id.mouse_mode_layout);
        mouse_GestureDetector = new GestureDetector(this, new MouseOnGestureListener());
        // Feeds the mouse detector, marks this pad as last touched and records the finger position
        // for the long-press popup. Returning false leaves the event unconsumed, so it can also
        // reach the activity's onTouchEvent.
        mouse_mode_layout.setOnTouchListener((view, motionEvent) -> {
            mouse_GestureDetector.onTouchEvent(motionEvent);
            current_onTouch_layout = MOUSE_LO_ON_TOUCH;
            mouse_long_press_x = (int) motionEvent.getX();
            mouse_long_press_y = (int) motionEvent.getY();
            return false;
        });

        navigation_mode_layout = (LinearLayout) findViewById(R.id.navigation_mode_layout);
        navigation_GestureDetector = new GestureDetector(this, new NavigationOnGestureListener());
        // Same as the mouse pad, but with the navigation detector and the navigation long-press
        // coordinates.
        navigation_mode_layout.setOnTouchListener((view, motionEvent) -> {
            navigation_GestureDetector.onTouchEvent(motionEvent);
            current_onTouch_layout = NAVIGATION_LO_ON_TOUCH;
            navigation_long_press_x = (int) motionEvent.getX();
            navigation_long_press_y = (int) motionEvent.getY();
            return false;
        });

        long_press_layout = (LinearLayout) findViewById(R.id.long_press_layout);

        horizontal_scroll_layout = (LinearLayout) findViewById(R.id.horizontal_scroll_layout);
        // The detector here has no behavior of its own. The useful effect is setting
        // current_onTouch_layout, and because onTouchEvent ignores the horizontal value, touches
        // handled after this fall into the mode-based branch.
        horizontal_scroll_layout.setOnTouchListener(new View.OnTouchListener() {
            GestureDetector horizontal_scroll_GestureDetector =
                    new GestureDetector(MainActivity.this, new ScrollOnGestureListener());

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                current_onTouch_layout = HORIZONTAL_SCROLL_ON_TOUCH;
                horizontal_scroll_GestureDetector.onTouchEvent(motionEvent);
                return false;
            }
        });

        vertical_scroll_layout = (LinearLayout) findViewById(R.id.vertical_scroll_layout);
        // Marks the vertical strip as touched, which makes onTouchEvent use its page-up and
        // page-down path.
        vertical_scroll_layout.setOnTouchListener(new View.OnTouchListener() {
            GestureDetector vertical_scroll_GestureDetector =
                    new GestureDetector(MainActivity.this, new ScrollOnGestureListener());

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                current_onTouch_layout = VERTICAL_SCROLL_ON_TOUCH;
                vertical_scroll_GestureDetector.onTouchEvent(motionEvent);
                return false;
            }
        });

        // Show the IP input layout while not connected
        show_connect_socket_Layout();

        // Restores the last saved address parts. Each defaults to an empty string, which
        // connect_server rejects until the user fills all four boxes.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String ip1 = preferences.getString("IP1", "");
        String ip2 = preferences.getString("IP2", "");
        String ip3 = preferences.getString("IP3", "");
        String ip4 = preferences.getString("IP4", "");

        socket_connection_text_1.setText(ip1);
        socket_connection_text_2.setText(ip2);
        socket_connection_text_3.setText(ip3);
        socket_connection_text_4.setText(ip4);

        // When SocketConnection already holds a nonempty app name, the matching layout is applied
        // at once instead of waiting for a new name.
        if (!SocketConnection.current_App.equals("")) {
            ChangeUI(SocketConnection.current_App);
        }

        //启动感应器
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        // processSensorData_Gyro reads the gyroscope's angular rates.
        mGyroscope = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

        // Opens the system screen-casting settings through Acer_Launch_Miracast.
        ImageButton btn_miracast = (ImageButton) findViewById(R.id.btn_miracast);
        btn_miracast.setOnClickListener(control_miracast);
    }

    private View.OnClickListener control_miracast = view -> {
        Acer_Launch_Miracast();
    };

    /**
     * Opens the guide and saves first_usage as false. apply writes in the background, so the flag
     * is in memory at once and on disk soon after.
     */
    private void showFirstUsage() {
        startActivity(new Intent(this, GuideActivity.class));
        first_usage = false;
        editor = preferences.edit();
        editor.putBoolean("first_usage", first_usage);
        editor.apply();
    }

    /**
     * Saves the four boxes and joins them with dots into the connection address. Only emptiness is
     * checked, so whatever text each box holds goes into the address; for parts p1 to p4 the
     * result is p1.p2.p3.p4.
     */
    private OnClickListener connect_server = new OnClickListener() {
        @Override
        public void onClick(View view) {
            String part1 = socket_connection_text_1.getText().toString();
            String part2 = socket_connection_text_2.getText().toString();
            String part3 = socket_connection_text_3.getText().toString();
            String part4 = socket_connection_text_4.getText().toString();


            // All four parts must be non-empty to be saved and connected to.
            if (!TextUtils.isEmpty(part1) && !TextUtils.isEmpty(part2) &&
                    !TextUtils.isEmpty(part3) && !TextUtils.isEmpty(part4)) {

                editor = preferences.edit();
                editor.putString("IP1", part1);
                editor.putString("IP2", part2);
                editor.putString("IP3", part3);
                editor.putString("IP4", part4);
                editor.apply();

                // The values are read back right after apply. apply updates the in-memory
                // preferences at once, so these reads return the parts just written.
                String ip_1 = preferences.getString("IP1", "");
                String ip_2 = preferences.getString("IP2", "");
                String ip_3 = preferences.getString("IP3", "");
                String ip_4 = preferences.getString("IP4", "");


                inserted_IP = ip_1 + "." + ip_2 + "." + ip_3 + "." + ip_4;

                // Each successful press creates a new SocketConnection and replaces the reference
                // held in this field.
                socket_connection = new SocketConnection(inserted_IP);
            } else {
                Toast.makeText(MainActivity.this, R.string.IP_empty, Toast.LENGTH_SHORT).show();
            }

            // Hides the soft keyboard whether or not the address was accepted. The token comes
            // from the keyboard text box, which is in the same window as the address boxes.
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(editText_keyboard_text.getWindowToken(), 0);
        }
    };


    private OnClickListener control_change_mode = view -> {
        Intent intent = new Intent(view.getContext(), NormalMode_Activity.class);
        startActivity(intent);
    };

    private View.OnClickListener control_settings = view -> {
        // Sets the guide's previous_activity to 0 before starting it, so GuideActivity can tell
        // which screen opened it.
        GuideActivity.previous_activity = 0;
        Intent intent = new Intent(view.getContext(), GuideActivity.class);
        startActivity(intent);
    };

    private View.OnClickListener control_back = view -> SocketConnection.SendKeyCode(ACERSENDKEYCODE + KEYCODE_BACK);

    private View.OnClickListener control_home = view -> SocketConnection.SendKeyCode(ACERSENDKEYCODE + KEYCODE_HOME);


    /**
     * Acts only while mic_layout is gone. It switches the remote input method on first, then opens
     * the speech recognizer whose result onActivityResult sends.
     */
    private View.OnClickListener control_mic = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mic_layout.getVisibility() == View.GONE) {
                SocketConnection.SendKeyCode(ACER_SWITCH_INPUT_METHOD + ENABLE_ACER_INPUT_METHOD);
                promptSpeechInput();
            }
        }
    };

    /**
     * Toggles the typing panel. Opening it switches the remote input method on, shows the panel
     * and a grey shield, and focuses the hidden text box. Closing it switches the remote input
     * method off and hides both.
     */
    private OnClickListener control_keyboard = new OnClickListener() {
        @Override
        public void onClick(View view) {

            if (keyboard_layout.getVisibility() == View.GONE) {

                SocketConnection.SendKeyCode(ACER_SWITCH_INPUT_METHOD + ENABLE_ACER_INPUT_METHOD);

                //顯示 keyboard Layout並且鍵盤叫起
                keyboard_layout.setVisibility(View.VISIBLE);
                grey_shield_layout.setVisibility(View.VISIBLE);
                grey_shield_view.setVisibility(View.VISIBLE);


                // A clickable shield consumes touches, so taps around the open panel do not reach
                // the pads behind it.
                grey_shield_layout.setClickable(true);
                grey_shield_view.setClickable(true);

                // The box needs focus before showSoftInput, because the input method opens its
                // keyboard only for the view that has focus.
                editText_keyboard_text.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editText_keyboard_text, InputMethodManager.SHOW_IMPLICIT);

            } else if (keyboard_layout.getVisibility() == View.VISIBLE) {

                SocketConnection.SendKeyCode(ACER_SWITCH_INPUT_METHOD + DISABLE_ACER_INPUT_METHOD);
                keyboard_layout.setVisibility(View.GONE);
                grey_shield_layout.setVisibility(View.GONE);
                grey_shield_view.setVisibility(View.GONE);
            }
        }
    };

    private View.OnClickListener control_volume_up = view -> SocketConnection.SendKeyCode(ACERSENDKEYCODE + KEYCODE_VOLUME_UP);

    private View.OnClickListener control_volume_down = view -> SocketConnection.SendKeyCode(ACERSENDKEYCODE + KEYCODE_VOLUME_DOWN);

    private View.OnClickListener control_volume_mute = view -> SocketConnection.SendKeyCode(ACERSENDKEYCODE + KEYCODE_MUTE);

    private View.OnClickListener control_fast_forward = view -> SocketConnection.SendKeyCode(ACERSENDKEYCODE + KEYCODE_MEDIA_FAST_FORWARD);

    private View.OnClickListener control_fast_rewind = view -> SocketConnection.SendKeyCode(ACERSENDKEYCODE + KEYCODE_MEDIA_REWIND);

    private OnClickListener control_media_next = view -> SocketConnection.SendKeyCode(ACERSENDKEYCODE + KEYCODE_MEDIA_NEXT);

    private OnClickListener control_media_previous = view -> SocketConnection.SendKeyCode(ACERSENDKEYCODE + KEYCODE_MEDIA_PREVIOUS);

    private OnClickListener control_play = view -> SocketConnection.SendKeyCode(ACERSENDKEYCODE + KEYCODE_MEDIA_PLAY_PAUSE);

    private OnClickListener control_stop = view -> SocketConnection.SendKeyCode(ACERSENDKEYCODE + KEYCODE_MEDIA_STOP);


    /**
     * Sends only an Enter key code, because the typed characters have already gone out through
     * mtextWatcher. It then hides the panel, the shield layout and the soft keyboard.
     */
    private OnClickListener control_sendtext = new OnClickListener() {
        @Override
        public void onClick(View view) {
            SocketConnection.SendKeyCode(ACERSENDKEYCODE + KEYCODE_ENTER);


            //關閉鍵盤
            keyboard_layout.setVisibility(View.GONE);
            grey_shield_layout.setVisibility(View.GONE);

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText_keyboard_text.getWindowToken(), 0);
        }
    };


    /**
     * Sends the recognized text shown in the speech view, ending with a newline like every text
     * payload.
     */
    private OnClickListener control_send_speech_text = new OnClickListener() {
        @Override
        public void onClick(View view) {
            SocketConnection.SendText(ACERSENDKEYBBOARDTEXT
                    + textView_speech_text.getText().toString()
                    + '\n');
        }
    };


    private OnClickListener control_speech_to_text = new OnClickListener() {
        @Override
        public void onClick(View view) {
            promptSpeechInput();
        }
    };

    /**
     * Switches the remote input method off and resets the panel. The watcher is removed before the
     * box is cleared and added back afterward, so the clear is not forwarded as a run of delete
     * keys.
     */
    private OnClickListener control_close_keyboard = new OnClickListener() {
        @Override
        public void onClick(View view) {
            SocketConnection.SendKeyCode(ACER_SWITCH_INPUT_METHOD + DISABLE_ACER_INPUT_METHOD);
            editText_keyboard_text.removeTextChangedListener(mtextWatcher);
            editText_keyboard_text.getText().clear();
            editText_keyboard_text.addTextChangedListener(mtextWatcher);
            keyboard_layout.setVisibility(View.GONE);
            grey_shield_layout.setVisibility(View.GONE);
            grey_shield_view.setVisibility(View.GONE);

            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            inputMethodManager.hideSoftInputFromWindow(editText_keyboard_text.getWindowToken(), 0);
        }
    };

    /**
     * Both modes send one delete key code. With the visible edit row, the local box is also
     * cleared in full.
     */
    private OnClickListener control_delete = view -> {
        if (keyboard_input_type == WITHOUT_EDITTEXT) {
            SocketConnection.SendKeyCode(ACERSENDKEYCODE + KEYCODE_DELETE);
        } else if (keyboard_input_type == WITH_EDITTEXT) {
            SocketConnection.SendKeyCode(ACERSENDKEYCODE + KEYCODE_DELETE);
            editText_keyboard_text.getText().clear();
        }
    };

    /**
     * Without the edit row, search is a single Enter. With it, the whole box text is sent, then
     * Enter follows after a 500 ms sleep on the UI thread, so the text arrives before the key.
     */
    private OnClickListener control_search = view -> {
        if (keyboard_input_type == WITHOUT_EDITTEXT) {
            SocketConnection.SendKeyCode(ACERSENDKEYCODE + KEYCODE_ENTER);
        } else if (keyboard_input_type == WITH_EDITTEXT) {
            SocketConnection.SendText(ACERSENDKEYBBOARDTEXT
                    + editText_keyboard_text.getText().toString()
                    + '\n');

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            SocketConnection.SendKeyCode(ACERSENDKEYCODE + KEYCODE_ENTER);
        }
    };

    private OnClickListener control_speech_text_delete = view -> SocketConnection.SendKeyCode(ACERSENDKEYCODE + KEYCODE_DELETE);

    private OnClickListener control_speech_text_search = view -> SocketConnection.SendKeyCode(ACERSENDKEYCODE + KEYCODE_ENTER);

    /**
     * Hotkey in the long-press popup. It sends the key code, then hides the popup.
     */
    private OnClickListener control_hotkey_home = new OnClickListener() {
        @Override
        public void onClick(View view) {
            SocketConnection.SendKeyCode(ACERSENDKEYCODE + KEYCODE_HOME);
            long_press_layout.setVisibility(View.GONE);
        }
    };

    private OnClickListener control_hotkey_back = new OnClickListener() {
        @Override
        public void onClick(View view) {
            SocketConnection.SendKeyCode(ACERSENDKEYCODE + KEYCODE_BACK);
            long_press_layout.setVisibility(View.GONE);
        }
    };

    // Forwards every typed or deleted character to the server as it changes.
    private TextWatcher mtextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            // diff is the change in length. Typing one letter gives before 0 and count 1, so the
            // slice start to start+1 is sent. Deleting two letters gives before 2 and count 0, so
            // diff is -2 and two deletes go out. When an input method rewrites a word from 3 to 4
            // letters, before is 3 and count 4, so only the slice past the old length, start+3 to
            // start+4, is sent.
            int diff = count - before;
            if (diff > 0) {
                SocketConnection.SendText(ACERSENDKEYBBOARDTEXT
                        + sequence.subSequence(before + start, start + count)
                        + '\n');
            } else if (diff < 0) {
                // Runs -diff times: from -2 it loops for i = -2 and -1, sending exactly two
                // deletes.
                for (int i = diff; i < 0; i++)
                    SocketConnection.SendKeyCode(ACERSENDKEYCODE + KEYCODE_DELETE);
            } else {
                // An equal-length replacement is sent as one delete per replaced character, then
                // the slice from start to start+count.
                for (int i = 0; i < before; i++)
                    SocketConnection.SendKeyCode(ACERSENDKEYCODE + KEYCODE_DELETE);
                // The 20 ms pause runs on the UI thread between the deletes and the new text, so
                // the messages go out with a gap.
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                SocketConnection.SendText(ACERSENDKEYBBOARDTEXT
                        + sequence.subSequence(start, start + count)
                        + '\n');
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        }
    };


    /**
     * control_type picks the layout shown after connecting: the mouse or the navigation pad.
     */
    public static void control_connection_layout_show(boolean connected) {
        if (connected) {
            check_connection = connected;
            socket_connection_layout.setVisibility(View.GONE);

            grey_shield_layout.setVisibility(View.GONE);
            grey_shield_view.setVisibility(View.GONE);

            if (control_type == MOUSE_MODE) {
                mouse_mode_layout.setVisibility(View.VISIBLE);
            } else if (control_type == NAVIGATION_MODE) {
                navigation_mode_layout.setVisibility(View.VISIBLE);
            }
        } else if (!connected) {
            check_connection = connected;
            socket_connection_layout.setVisibility(View.VISIBLE);

            grey_shield_layout.setVisibility(View.VISIBLE);
            grey_shield_view.setVisibility(View.VISIBLE);

            grey_shield_layout.setClickable(true);
            grey_shield_view.setClickable(true);
        }
    }


    /**
     * Reapplies the form and shield from check_connection without touching the pads, so a new
     * activity instance matches the last reported connection state.
     */
    public static void show_connect_socket_Layout() {
        if (check_connection) {
            socket_connection_layout.setVisibility(View.GONE);
            grey_shield_layout.setVisibility(View.GONE);
            grey_shield_view.setVisibility(View.GONE);
        } else {
            socket_connection_layout.setVisibility(View.VISIBLE);
            grey_shield_layout.setVisibility(View.VISIBLE);
            grey_shield_view.setVisibility(View.VISIBLE);
            grey_shield_layout.setClickable(true);
            grey_shield_view.setClickable(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Page keys fire only after the finger moves more than 150 px from the last reference
        // point, and that point moves only when a key is sent. For example, down at y 800, a move
        // to 700 gives -100 and nothing happens; a move to 640 gives -160, so Page Up is sent and
        // 640 becomes the new reference.
        if (current_onTouch_layout == VERTICAL_SCROLL_ON_TOUCH) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touch_current_x = event.getX();
                    touch_current_y = event.getY();
                    touch_previous_x = touch_current_x;
                    touch_previous_y = touch_current_y;
                    break;

                case MotionEvent.ACTION_MOVE:
                    int mouse_scroll_Y = 0;
                    touch_current_x = event.getX();
                    touch_current_y = event.getY();

                    mouse_scroll_Y = (int) (touch_current_y - touch_previous_y);

                    if (mouse_scroll_Y < -150) {
                        SocketConnection.SendKeyCode(ACERSENDKEYCODE + KEYCODE_PAGE_UP);
                        touch_previous_y = touch_current_y;

                    } else if (mouse_scroll_Y > 150) {
                        SocketConnection.SendKeyCode(ACERSENDKEYCODE + KEYCODE_PAGE_DOWN);
                        touch_previous_y = touch_current_y;
                    }
                    break;
            }
        } else {
            // Each move sends the delta since the previous event and then moves the reference, so
            // the deltas add up to the full drag. For example, 100,200 to 104,197 sends 4 and -3.
            if (control_type == MOUSE_MODE) {
                mouse_long_press_x = (int) event.getX();
                mouse_long_press_y = (int) event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touch_current_x = event.getX();
                        touch_current_y = event.getY();
                        touch_previous_x = touch_current_x;
                        touch_previous_y = touch_current_y;
                        break;
                    case MotionEvent.ACTION_MOVE:

                        touch_current_x = event.getX();
                        touch_current_y = event.getY();

                        mouse_move_X = (int) (touch_current_x - touch_previous_x);
                        mouse_move_Y = (int) (touch_current_y - touch_previous_y);

                        touch_previous_x = touch_current_x;
                        touch_previous_y = touch_current_y;
                        SocketConnection.SendKeyCode(ACERMOUSEDATA + mouse_move_X + ACERMOUSEDATA + mouse_move_Y);
                        break;
                }

                // The same event also goes to the mouse detector, so taps and long presses are
                // recognized alongside movement.
                mouse_GestureDetector.onTouchEvent(event);

            } else if (control_type == NAVIGATION_MODE) {

                // The navigation pad sends no movement. It records the finger position for the
                // popup and lets the detector turn flings and taps into key codes.
                navigation_long_press_x = (int) event.getX();
                navigation_long_press_y = (int) event.getY();

                Log.d(TAG, "====l====");
                navigation_GestureDetector.onTouchEvent(event);
            }
        }
        return super.onTouchEvent(event);
    }


    /**
     * Makes the animated background visible; ChangeUI calls it after starting the frame animation.
     */
    public static void Show_smart_animation() {
        imageView_smart_animation.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the background animation and then rebuilds the controls for the given app name. It
     * sets control_type, the visible pads, the scroll strip and the music row, tells the server
     * whether mouse mode is on, and registers or unregisters the gyroscope. Because it is static,
     * it needs onCreate to have filled the static views and sensor fields first.
     */
    public static void ChangeUI(String parameter_AppName) {
        //open animation
        imageView_smart_animation.setVisibility(View.VISIBLE);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView_smart_animation.getBackground();
        // start has no effect on an AnimationDrawable that is already running, so stop comes first
        // to replay the frames from the beginning on every app change.
        animationDrawable.stop();
        animationDrawable.start();

        RotateAnimation rotateAnimation = new RotateAnimation(0, 720,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        Show_smart_animation();


        //Change User Interface by SmartUI

        AppName = parameter_AppName;
        // Cases fall into two groups. Mouse-mode labels send 1 to SendMouseOnOff and register the
        // gyroscope; navigation-mode labels send 0 and unregister it. Any name not listed is
        // handled by the default branch.
        switch (AppName) {
            case "Browser":
                // Mouse mode without the play and pause row, with the vertical scroll strip shown
                // for paging.
                MainActivity.control_type = MOUSE_MODE;
                play_pause_layout.setVisibility(View.GONE);
                navigation_mode_layout.setVisibility(View.GONE);
                mouse_mode_layout.setVisibility(View.VISIBLE);
                vertical_scroll_layout.setVisibility(View.VISIBLE);


                SocketConnection.SendMouseOnOff(String.valueOf(1));

                btn_mic.setEnabled(true);
                btn_mic.setImageResource(R.drawable.acer_mic_10pt);
                btn_keyboard.setEnabled(true);
                btn_keyboard.setImageResource(R.drawable.acer_keyboard_10pt);
                music_mode_layout.setVisibility(View.GONE);


                // Game-rate delivery makes the gyroscope report often enough for smooth pointer
                // motion; each event becomes one mouse-move message.
                mSensorManager.registerListener(mySensorEventListener, mGyroscope, SensorManager.SENSOR_DELAY_GAME);
                IsEnableSensor = true;

                break;
            case "YouTube":
            // Both labels share the navigation pad with the play and pause row and no scroll
            // strip.
            case "StreamingApp":
                MainActivity.control_type = NAVIGATION_MODE;
                play_pause_layout.setVisibility(View.VISIBLE);
                navigation_mode_layout.setVisibility(View.VISIBLE);
                mouse_mode_layout.setVisibility(View.GONE);
                vertical_scroll_layout.setVisibility(View.GONE);
                SocketConnection.SendMouseOnOff(String.valueOf(0));

                btn_mic.setEnabled(true);
                btn_mic.setImageResource(R.drawable.acer_mic_10pt);
                btn_keyboard.setEnabled(true);
                btn_keyboard.setImageResource(R.drawable.acer_keyboard_10pt);
                music_mode_layout.setVisibility(View.GONE);


                mSensorManager.unregisterListener(mySensorEventListener);
                IsEnableSensor = false;
                break;
            case "Netflix":
                // Mouse mode like the first case, but with the play and pause row visible.
                MainActivity.control_type = MOUSE_MODE;
                play_pause_layout.setVisibility(View.VISIBLE);
                navigation_mode_layout.setVisibility(View.GONE);
                mouse_mode_layout.setVisibility(View.VISIBLE);

                SocketConnection.SendMouseOnOff(String.valueOf(1));
                vertical_scroll_layout.setVisibility(View.VISIBLE);

                btn_mic.setEnabled(true);
                btn_keyboard.setEnabled(true);
                btn_mic.setEnabled(true);
                btn_mic.setImageResource(R.drawable.acer_mic_10pt);
                btn_keyboard.setEnabled(true);
                btn_keyboard.setImageResource(R.drawable.acer_keyboard_10pt);
                music_mode_layout.setVisibility(View.GONE);


                mSensorManager.registerListener(mySensorEventListener, mGyroscope, SensorManager.SENSOR_DELAY_GAME);
                IsEnableSensor = true;

                break;
            case "PrimeVideoTV":
            // Both labels use the navigation pad with the play and pause row, the same layout as
            // the earlier two-label case.
            case "PrimeVideo":
                MainActivity.control_type = NAVIGATION_MODE;
                play_pause_layout.setVisibility(View.VISIBLE);
                navigation_mode_layout.setVisibility(View.VISIBLE);
                mouse_mode_layout.setVisibility(View.GONE);

                SocketConnection.SendMouseOnOff(String.valueOf(0));
                vertical_scroll_layout.setVisibility(View.GONE);

                btn_mic.setEnabled(true);
                btn_keyboard.setEnabled(true);
                btn_mic.setEnabled(true);
                btn_mic.setImageResource(R.drawable.acer_mic_10pt);
                btn_keyboard.setEnabled(true);
                btn_keyboard.setImageResource(R.drawable.acer_keyboard_10pt);
                music_mode_layout.setVisibility(View.GONE);

                mSensorManager.unregisterListener(mySensorEventListener);
                IsEnableSensor = false;
                break;
            // Hides the surround and current-app images and shows the navigation pad. This case
            // sends no mouse on or off message and does not change the play and pause row.
            case "Keyboard":
                imageView_surround_animation.setVisibility(View.GONE);
                imageView_current_app.setVisibility(View.GONE);
                MainActivity.control_type = NAVIGATION_MODE;
                navigation_mode_layout.setVisibility(View.VISIBLE);
                mouse_mode_layout.setVisibility(View.GONE);
                vertical_scroll_layout.setVisibility(View.GONE);

                btn_mic.setEnabled(true);
                btn_mic.setImageResource(R.drawable.acer_mic_10pt);
                btn_keyboard.setEnabled(true);
                btn_keyboard.setImageResource(R.drawable.acer_keyboard_10pt);

                music_mode_layout.setVisibility(View.GONE);

                mSensorManager.unregisterListener(mySensorEventListener);
                IsEnableSensor = false;
                break;
            case "Spotify":
                // The only case that shows the music row, which holds next, previous, play and
                // volume buttons, on top of the navigation pad.
                MainActivity.control_type = NAVIGATION_MODE;
                play_pause_layout.setVisibility(View.GONE);
                navigation_mode_layout.setVisibility(View.VISIBLE);
                mouse_mode_layout.setVisibility(View.GONE);

                SocketConnection.SendMouseOnOff(String.valueOf(0));
                vertical_scroll_layout.setVisibility(View.GONE);

                btn_mic.setEnabled(true);
                btn_mic.setImageResource(R.drawable.acer_mic_10pt);
                btn_keyboard.setEnabled(true);
                btn_keyboard.setImageResource(R.drawable.acer_keyboard_10pt);

                music_mode_layout.setVisibility(View.VISIBLE);

                mSensorManager.unregisterListener(mySensorEventListener);
                IsEnableSensor = false;
                break;
            case "AcerApp":
            // This label and any unknown name get the plain navigation pad with the surround and
            // current-app images hidden.
            default:
                imageView_surround_animation.setVisibility(View.GONE);
                imageView_current_app.setVisibility(View.GONE);
                MainActivity.control_type = NAVIGATION_MODE;
                play_pause_layout.setVisibility(View.GONE);
                navigation_mode_layout.setVisibility(View.VISIBLE);
                mouse_mode_layout.setVisibility(View.GONE);

                SocketConnection.SendMouseOnOff(String.valueOf(0));
                vertical_scroll_layout.setVisibility(View.GONE);

                btn_mic.setEnabled(true);
                btn_mic.setImageResource(R.drawable.acer_mic_10pt);
                btn_keyboard.setEnabled(true);
                btn_keyboard.setImageResource(R.drawable.acer_keyboard_10pt);

                music_mode_layout.setVisibility(View.GONE);

                mSensorManager.unregisterListener(mySensorEventListener);
                IsEnableSensor = false;
                break;
        }
    }

    /**
     * Copies the speech view's text into SocketConnection. The cast to String assumes the view
     * holds a plain String.
     */
    public static void getSpeechTextView() {
        SocketConnection.setSpeechText((String) textView_speech_text.getText());
    }

    /**
     * Asks the platform recognizer for free-form speech in the device's default language, with the
     * app's prompt string. If no recognizer activity exists, the exception is caught and nothing
     * opens.
     */
    private void promptSpeechInput() {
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
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                if (resultCode == RESULT_OK && null != intent) {
                    ArrayList<String> result = intent
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    textView_speech_text.setText(result.get(0));
                    SocketConnection.send_SpeechText_to_Server();
                }
                break;
            }
        }
    }

    /**
     * Only the confirmed single tap and the long press add behavior; every other callback returns
     * the default result.
     */
    private class MouseOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return super.onSingleTapUp(event);
        }

        /**
         * A confirmed single tap comes only after the double-tap timeout, so one tap is never
         * mistaken for the first half of a double tap. An open popup is closed first; otherwise
         * navigation mode sends Enter and mouse mode sends one click.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Log.d(TAG, "SingleTapConfirmed=======");
            if (long_press_layout.getVisibility() == View.VISIBLE) {
                long_press_layout.setVisibility(View.GONE);
                Log.d(TAG, "test 1");
            } else if (MainActivity.control_type == NAVIGATION_MODE) {
                if (long_press_layout.getVisibility() == View.GONE) {
                    SocketConnection.SendKeyCode(ACERSENDKEYCODE + KEYCODE_ENTER);
                    Log.d(TAG, "test 2");
                }
            } else if (MainActivity.control_type == MOUSE_MODE) {
                if (long_press_layout.getVisibility() == View.GONE) {
                    SocketConnection.SendKeyCode(ACERMOUSECLICK + ENABLE_MOUSE_CLICK);
                    Log.d(TAG, "test 3");
                }
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            super.onShowPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        /**
         * Places the hotkey popup beside the finger, opening toward the middle of the pad. For
         * example, on a 1000 by 1600 pad a press at 300,1200 is left and below the middle, so the
         * popup goes to 400,800. A press exactly on a midline matches no branch, and the popup
         * shows where it was last placed.
         */
        @Override
        public void onLongPress(MotionEvent e) {
            if (MainActivity.control_type == MOUSE_MODE) {

                long_press_layout.setVisibility(View.VISIBLE);

                float mouse_mode_layout_height = mouse_mode_layout.getHeight();
                float mouse_mode_layout_height_mid = mouse_mode_layout_height / 2f;
                float mouse_mode_layout_width = mouse_mode_layout.getWidth();
                float mouse_mode_layout_width_mid = mouse_mode_layout_width / 2f;
                if (mouse_long_press_x < mouse_mode_layout_width_mid &&
                        mouse_long_press_y < mouse_mode_layout_height_mid) {
                    long_press_layout.setX(mouse_long_press_x + 100);
                    long_press_layout.setY(mouse_long_press_y - 100);

                } else if (mouse_long_press_x < mouse_mode_layout_width_mid &&
                        mouse_long_press_y > mouse_mode_layout_height_mid) {
                    long_press_layout.setX(mouse_long_press_x + 100);
                    long_press_layout.setY(mouse_long_press_y - 400);


                } else if (mouse_long_press_x > mouse_mode_layout_width_mid &&
                        mouse_long_press_y < mouse_mode_layout_height_mid) {
                    long_press_layout.setX(mouse_long_press_x - 350);
                    long_press_layout.setY(mouse_long_press_y - 100);


                } else if (mouse_long_press_x > mouse_mode_layout_width_mid &&
                        mouse_long_press_y > mouse_mode_layout_height_mid) {
                    long_press_layout.setX(mouse_long_press_x - 350);
                    long_press_layout.setY(mouse_long_press_y - 400);
                }
                Log.d(TAG, "long press=======");
            }

            super.onLongPress(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onContextClick(MotionEvent e) {
            return super.onContextClick(e);
        }
    }

    /**
     * Same tap handling as the mouse listener, plus flings that become direction keys and a long
     * press that always shows the popup.
     */
    private class NavigationOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return super.onSingleTapUp(event);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (long_press_layout.getVisibility() == View.VISIBLE) {
                long_press_layout.setVisibility(View.GONE);
                Log.d(TAG, "test 1");
            } else if (MainActivity.control_type == NAVIGATION_MODE) {
                if (long_press_layout.getVisibility() == View.GONE) {
                    SocketConnection.SendKeyCode(ACERSENDKEYCODE + KEYCODE_ENTER);
                    Log.d(TAG, "test 2");
                }
            } else if (MainActivity.control_type == MOUSE_MODE) {
                if (long_press_layout.getVisibility() == View.GONE) {
                    SocketConnection.SendKeyCode(ACERMOUSECLICK + ENABLE_MOUSE_CLICK);
                    Log.d(TAG, "test 3");
                }
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            super.onShowPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        /**
         * Uses the same quadrant rule with offsets for the navigation pad. For example, on a 1000
         * by 1600 pad a press at 800,300 is right and above the middle, so the popup goes to
         * 350,350.
         */
        @Override
        public void onLongPress(MotionEvent e) {
            if (MainActivity.control_type == NAVIGATION_MODE) {

                long_press_layout.setVisibility(View.VISIBLE);

                float navigation_mode_layout_height = navigation_mode_layout.getHeight();
                float navigation_mode_layout_height_mid = navigation_mode_layout_height / 2f;
                float navigation_mode_layout_width = navigation_mode_layout.getWidth();
                float navigation_mode_layout_width_mid = navigation_mode_layout_width / 2f;

                if (navigation_long_press_x < navigation_mode_layout_width_mid &&
                        navigation_long_press_y < navigation_mode_layout_height_mid) {
                    long_press_layout.setX(navigation_long_press_x+100);
                    long_press_layout.setY(navigation_long_press_y+50);

                } else if (navigation_long_press_x < navigation_mode_layout_width_mid &&
                        navigation_long_press_y > navigation_mode_layout_height_mid) {
                    long_press_layout.setX(navigation_long_press_x+100);
                    long_press_layout.setY(navigation_long_press_y-200);


                } else if (navigation_long_press_x > navigation_mode_layout_width_mid &&
                        navigation_long_press_y < navigation_mode_layout_height_mid) {
                    long_press_layout.setX(navigation_long_press_x-450);
                    long_press_layout.setY(navigation_long_press_y+50);


                } else if (navigation_long_press_x > navigation_mode_layout_width_mid &&
                        navigation_long_press_y > navigation_mode_layout_height_mid) {
                    long_press_layout.setX(navigation_long_press_x-450);
                    long_press_layout.setY(navigation_long_press_y-200);
                }

                Log.d(TAG, "long press=======");
            }

            Log.d(TAG, "Navi onLongPress");
            // Runs whatever the mode, so a long press on this detector always shows the popup,
            // positioned or not.
            long_press_layout.setVisibility(View.VISIBLE);

            super.onLongPress(e);
        }

        /**
         * A fling counts as vertical when the y speed is larger and horizontal when the x speed is
         * larger; equal speeds count as neither. Vertical flings need more than 500 px/s and
         * horizontal ones more than 250. For example, vx -300 and vy 100 is horizontal and below
         * -250, so Left is sent. Positive y is downward on screen, so it maps to Down.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.d(TAG, "====2====");
            boolean isVertical = Math.abs(velocityY) > Math.abs(velocityX);
            boolean isHorizontal = Math.abs(velocityY) < Math.abs(velocityX);
            float event_y = e1.getY();

            if (MainActivity.control_type == NAVIGATION_MODE) {
                if (isVertical & (velocityY > 500)) {
                    SocketConnection.SendKeyCode(ACERSENDKEYCODE + KEYCODE_DPAD_DOWN);
                } else if (isVertical & (velocityY < -500)) {
                    SocketConnection.SendKeyCode(ACERSENDKEYCODE + KEYCODE_DPAD_UP);
                } else if (isHorizontal & (velocityX > 250)) {
                    SocketConnection.SendKeyCode(ACERSENDKEYCODE + KEYCODE_DPAD_RIGHT);
                } else if (isHorizontal & (velocityX < -250)) {
                    SocketConnection.SendKeyCode(ACERSENDKEYCODE + KEYCODE_DPAD_LEFT);
                }
            }

            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onContextClick(MotionEvent e) {
            return super.onContextClick(e);
        }
    }


    /**
     * All callbacks return the defaults. The scroll strips use this only so their detectors have a
     * listener, while paging itself happens in onTouchEvent.
     */
    private class ScrollOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            super.onShowPress(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onContextClick(MotionEvent e) {
            return super.onContextClick(e);
        }
    }


    /**
     * Tries a chain of screen-casting settings actions in turn. startActivity throws when no
     * activity handles an action, and each catch moves on to the next action. If every action
     * fails, the call only logs.
     */
    private void Acer_Launch_Miracast() {
        try {
            // Open HTC WiFi Display settings
            Log.d("DEBUG", "open WiFi display settings in HTC");
            Intent intent = new Intent("com.htc.wifidisplay.CONFIGURE_MODE_NORMAL");
            startActivity(intent);
        } catch (Exception e) {
            try {
                // Open Samsung WiFi Display settings
                Log.d("DEBUG", "open WiFi display settings in Samsung");
                Intent intent = new Intent("com.samsung.wfd.LAUNCH_WFD_PICKER_DLG");
                startActivity(intent);
            } catch (Exception e2) {
                try {


                    // Open stock Android 4.4 WiFi Display settings
                    Log.d("DEBUG", "open WiFi display settings in stock Android 4.4");
                    Intent intent = new Intent("android.settings.WIFI_DISPLAY_SETTINGS");
                    startActivity(intent);
                } catch (Exception e3) {
                    try {
                        // Open stock Android 6.0 Cast settings
                        Log.d("DEBUG", "open WiFi display settings in stock Android 6.0");
                        Intent intent = new Intent("android.settings.CAST_SETTINGS");
                        startActivity(intent);
                    } catch (Exception e4) {
                        try {
                            Log.d("DEBUG", "open WiFi display settings in undefined device");
                        } catch (Exception e5) {
                            Log.d("DEBUG", "No defined device or not support miracast");
                        }
                    }
                }
            }
        }
    }


    /**
     * Static so the static ChangeUI, onResume and onPause all register and unregister this one
     * instance. Each sensor event goes to processSensorData_Gyro; accuracy changes are ignored.
     */
    private static SensorEventListener mySensorEventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            processSensorData_Gyro(sensorEvent.values);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    };


    /**
     * Last pointer step from the gyroscope, kept static because the processing method is static.
     */
    static int movex = 0;
    static int movey = 0;

    /**
     * Turns one gyroscope sample into one mouse-move message. The rates on all three axes count
     * toward the threshold check, but only values[2] drives x and only values[0] drives y.
     */
    private static void processSensorData_Gyro(float[] values)
    {
        current_acceleration_x = values[0];
        current_acceleration_y = values[1];
        current_acceleration_z = values[2];



        // Rotation speed across all axes. For example, 0.02, 0.05, 0.06 gives the square root of
        // 0.0065, about 0.08, which is below 0.1, so the sample is dropped.
        float tresholdCorrectedMagnitude = (float) (Math.sqrt(Math.pow(current_acceleration_x, 2)
                + Math.pow(current_acceleration_y, 2) + Math.pow(current_acceleration_z, 2)));

        //Filter out small gestures
        if (tresholdCorrectedMagnitude < MAGNITUDE_THRESHOLD)
        {
            return; //Skip all gestures below the threshold value
        }

        // Rounds each rate to three decimals before scaling, so tiny noise below 0.0005 becomes
        // exactly zero.
        float mouseY = Math.round(current_acceleration_x * 1000) / 1000f;
        float mouseX = Math.round(current_acceleration_z * 1000) / 1000f;

        // The scaled value is truncated toward zero and negated. For example, values[2] = -0.2
        // gives -(int)(-10) = 10, and values[0] = 0.4 gives -20. Any rate whose size is below 0.02
        // yields a step of 0.
        movex = -(int) (mouseX * GYRO_SENSITIVITY_LOW_STEP + GYRO_OFFSET_LOW_STEP);
        movey = -(int) (mouseY * GYRO_SENSITIVITY_LOW_STEP + GYRO_OFFSET_LOW_STEP);

        SocketConnection.SendKeyCode(ACERMOUSEDATA + movex + ACERMOUSEDATA + movey);
    }


    private void processSensorData(float[] values) {
        current_acceleration_x = values[0];
        current_acceleration_y = values[1];
        current_acceleration_z = values[2];

        float Directional_acceleration = (float) (Math.sqrt(Math.pow(current_acceleration_x - previous_acceleration_x, 2)
                + Math.pow(current_acceleration_y - previous_acceleration_y, 2)
                + Math.pow(current_acceleration_z - previous_acceleration_z, 2)));

        if (Directional_acceleration < 0.35) {
            return;
        } else {
            int move_x = -(int) (current_acceleration_x * 10);
            int move_y = -(int) (current_acceleration_y * 10);

            SocketConnection.SendKeyCode(ACERMOUSEDATA + move_x + ACERMOUSEDATA + move_y);
            previous_acceleration_x = current_acceleration_x;
            previous_acceleration_y = current_acceleration_y;
            previous_acceleration_z = current_acceleration_z;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Registers the gyroscope again only when the current app mode had it on, and first tells the
     * server to re-enable mouse mode.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (IsEnableSensor) {
            SocketConnection.SendMouseOnOff(String.valueOf(1));
            mSensorManager.registerListener(mySensorEventListener, mGyroscope, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Always turns mouse mode off on the server and stops gyroscope events while the screen is not
     * in front, leaving IsEnableSensor as it is for onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        SocketConnection.SendMouseOnOff(String.valueOf(0));
        mSensorManager.unregisterListener(mySensorEventListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the shared SocketConnection when this activity is destroyed, so a later instance
        // needs a new connection.
        SocketConnection.CloseSocket();
    }
}
