/*
 * Keeps one TCP connection to a receiver at a given IP address on port 2516 and exchanges
 * newline-ended text lines with it. The constructor starts a reader thread that opens the socket
 * into the shared static clientSocket. Before each blocking read, that thread queues a "Client
 * Connected" line, then turns each package name it receives into a current_App label, updating
 * MainActivity through the static Handler when the smart screen is active. Outgoing commands from
 * the static Send methods all run on one single-thread executor: each stores its payload in a
 * static field, then writes to the same socket. End of stream or any IOException leads to
 * MainActivity.control_connection_layout_show(false), and the reader sets clientSocket to null
 * when it stops.
 */
package com.peltedex.remote_control_tx;

import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * All connection state is static, so every instance shares one socket; constructing a second
 * instance overwrites IPAddress and starts another reader that reassigns clientSocket.
 */
public class SocketConnection implements Runnable {
    /**
     * Values for activeActivity, which starts at 0, so the reader uses the SMARTACTIVITY mapping
     * until setCurrentActivity is called; GUIDEACTIVITY matches neither branch in the reader, so
     * lines received on that screen are read and then ignored.
     */
    public final static int SMARTACTIVITY = 0;
    public final static int NORMALACTIVITY = 1;
    public final static int GUIDEACTIVITY = 2;

    /**
     * The reader compares each received line with these names using equals, so only an exact match
     * counts; any other package falls to the default branch of the active mode.
     */
    public static final String PACKAGE_NAME_ACER_APP = "com.acer.acerremotecontrol_rx";
    public static final String PACKAGE_NAME_LITTLETV = "com.xiaodianshi.tv.yst";
    public static final String PACKAGE_NAME_KKTV = "com.kktv.kktv.tv";         //kk推出的影視設備平台
    public static final String PACKAGE_NAME_FRIDAY = "net.fetnet.fetvod.tv";     //遠傳friday video
    public static final String PACKAGE_NAME_KIWITV = "com.gitvdemo.video";       //麒麟熊影音市集
    public static final String PACKAGE_NAME_MYVIDEO = "com.taiwanmobile.myVideotv";   //台灣大哥大
    public static final String PACKAGE_NAME_LINETV = "com.chocolabs.app.chocotv.tv";     //line TV
    public static final String PACKAGE_NAME_LITV = "com.js.litv.home";       //LiTV線上影音
    public static final String PACKAGE_NAME_CLOUDTV = "com.ktcp.video";       //雲賞電視(騰訊視頻)
    public static final String PACKAGE_NAME_MANGOTV = "com.starcor.mango";        //芒果TV
    public static final String PACKAGE_NAME_WETV = "com.ktcp.osvideo";
    public static final String PACKAGE_NAME_SPOTIFY = "com.spotify.music";        //spotify mobile app
    public static final String PACKAGE_NAME_SPOTIFYTV = "com.spotify.tv.android";  //spotify tv app

    public static final String PACKAGE_NAME_YOUTUBETV = "com.google.android.youtube.tv";
    public static final String PACKAGE_NAME_PRIMEVIDEO = "com.amazon.avod.thirdpartyclient";
    public static final String PACKAGE_NAME_PRIMEVIDEOTV = "com.amazon.amazonvideo.livingroom";
    public static final String PACKAGE_NAME_NETFLIX = "com.netflix.mediaclient";

    public static final String PACKAGE_NAME_SYSTEMUI = "com.android.systemui";
    public static final String PACKAGE_NAME_KEYBOARD = "com.android.inputmethod.latin";
    public static final String PACKAGE_NAME_BROWSER = "acr.browser.barebones";
    public static final String PACKAGE_NAME_CORE_BROWSER = "acr.browser.lightning";
    private static final String TAG = "SocketConnection";
    /**
     * Created when the class is initialised, so it is bound to the looper of that thread; every
     * runnable posted here, including the UI updates, runs on that thread rather than on the
     * reader or sender thread.
     */
    public static Handler mHandler = new Handler();
    /**
     * Shared by the reader thread, the sender executor and the handler thread; it is null before
     * the first connect and after the reader ends, and the senders treat null as no connection.
     */
    public static Socket clientSocket;

    /**
     * Label of the foreground app, empty until the first package line; the speech path compares it
     * with "Browser" to decide whether to follow the text with a key-code message.
     */
    public static String current_App = "";
    public static OutputStream os;
    private static Socket mClient;
    private static final String ACERSWITCHMODE = "AcerSwitchMode,";
    /**
     * A single worker thread, so queued writes reach the socket in the order they were submitted
     * and never interleave with each other.
     */
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();
    private static String Keycode;
    private static String IPAddress;
    private static String text_speechtext;
    private static String swipe_event_action;
    private static String swipe_event_y_weight;
    private static String mouse_on_off;
    private static String editText_text;
    private static int activeActivity;
    String package_name;
    private final int REQ_CODE_SPEECH_INPUT = 100;
    /**
     * Port the reader connects to; the receiver must listen here.
     */
    private final int SERVER_PORT = 2516;
    MainActivity mActivity = new MainActivity();

    /**
     * Leaves the field set; the reader's finally block clears it. Closing the socket makes a
     * readLine blocked in the reader throw, which sends the reader down its IOException path.
     */
    public static void CloseSocket() {
        if (clientSocket != null) {
            try {
                clientSocket.close();
                Log.d(TAG, "CloseSocket");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Each send runs on the one sender thread, in the order of the calls, and stores its payload in
     * the static field just before it is written.
     */
    public static void SendText(String editText_text) {
        sender.execute(() -> {
            SocketConnection.editText_text = editText_text;
            send_text.run();
        });
    }

    /**
     * The keycode string is written as given plus a newline, so callers pass the whole message,
     * for example "Acersendkeycode,66" as used after speech text.
     */
    public static void SendKeyCode(String keycode) {
        sender.execute(() -> {
            Keycode = keycode;
            send_key_code.run();
        });
    }

    /**
     * Assigns on the caller's thread, not through sender, so a new value set while an earlier
     * speech send is still queued replaces the text that send writes.
     */
    public static void setSpeechText(String speech_text) {
        text_speechtext = speech_text;
    }

    /**
     * The speech line is queued first. In the browser case the caller's thread sleeps 1000 ms and
     * then starts a thread that calls SendKeyCode, which queues the key-code message on the same
     * executor, so it is written after the speech text.
     */
    public static void send_SpeechText_to_Server() {
        sender.execute(Send_Speech_to_Text);
        if (current_App.equals("Browser")) {
            Thread sendEnter_thread = new Thread(Send_Speech_to_Text_Enter);
            try {
                Thread.sleep(1000);
                sendEnter_thread.start();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The float becomes text through String.valueOf; for example an action "A" with y_weight 0.5f
     * is written as "AcersendSwipe,AAcersendSwipe,0.5\n".
     */
    public static void SendSwipe(String action, float y_weight) {
        sender.execute(() -> {
            swipe_event_action = action;
            swipe_event_y_weight = String.valueOf(y_weight);
            Swipe_Control.run();
        });
    }

    /**
     * Written as the ACERSWITCHMODE prefix plus the argument, so "1" becomes "AcerSwitchMode,1\n".
     */
    public static void SendMouseOnOff(String onOff) {
        sender.execute(() -> {
            mouse_on_off = onOff;
            MouseOnOff_Control.run();
        });
    }

    /**
     * Also queued by the reader before each read, so the receiver gets one such line per loop
     * turn, including one before the first package name arrives.
     */
    public static void SendCheckConnection() {
        sender.execute(CheckConnection_Control);
    }

    /**
     * The reader checks activeActivity for each line, so a change takes effect from the next
     * package name it receives.
     */
    public static void setCurrentActivity(int currentActivity) {
        activeActivity = currentActivity;
        new Thread(Check_CurrentActivityName).start();
    }

    /**
     * Posting makes ChangeUI run on the handler's thread even when this is called from elsewhere;
     * nothing happens if the socket is null or not connected when the runnable runs.
     */
    public static void sendCurrentAppforSmart() {
        Log.d(TAG, "tell current app1");
        mHandler.post(send_CurrentAppToSmart);
    }

    private static Runnable socket_connection_failed = new Runnable() {

        @Override
        public void run() {
            clientSocket = new Socket();
            MainActivity.control_connection_layout_show(false);
        }
    };

    private static Runnable Send_Text_Enter = new Runnable() {

        @Override
        public void run() {
            if (clientSocket != null) {
                if (clientSocket.isConnected())
                    if (current_App.equals("Browser"))
                        SendKeyCode("Acersendkeycode,66");
            } else
                mHandler.post(noConnection);
        }

    };

    private static Runnable send_text = new Runnable() {

        @Override
        public void run() {
            // A null socket reports no connection, while a non-null socket that is not connected
            // drops the text silently. The new writer is only flushed, not closed, because closing
            // it would also close the socket's output stream.
            if (clientSocket != null) {
                if (clientSocket.isConnected()) {
                    try {
                        BufferedWriter bout = new BufferedWriter(new OutputStreamWriter(clientSocket.getOutputStream()));
                        // Unlike the other senders, no newline is appended, so the text is written
                        // exactly as given.
                        bout.write(editText_text);
                        bout.flush();
                    } catch (IOException e) {
                        mHandler.post(noConnection);
                    }
                }
            } else
                mHandler.post(noConnection);
        }

    };

    private static Runnable send_key_code = new Runnable() {

        @Override
        public void run() {
            if (clientSocket != null) {
                if (clientSocket.isConnected()) {
                    try {
                        BufferedWriter bout = new BufferedWriter(new OutputStreamWriter(clientSocket.getOutputStream()));
                        // The newline ends the message on the receiver's line-based stream.
                        bout.write(Keycode + "\n");
                        bout.flush();
                    } catch (IOException e) {
                        mHandler.post(noConnection);
                    }
                }
            } else
                mHandler.post(noConnection);

        }

    };

    private static Runnable Send_Speech_to_Text = new Runnable() {

        @Override
        public void run() {

            if (clientSocket != null) {
                if (clientSocket.isConnected()) {
                    try {
                        BufferedWriter bout = new BufferedWriter(new OutputStreamWriter(clientSocket.getOutputStream()));

                        if (activeActivity == NORMALACTIVITY) {
                            NormalMode_Activity.getSpeechTextView();
                        } else if (activeActivity == SMARTACTIVITY) {
                            MainActivity.getSpeechTextView();
                        }

                        // Format: "Acersendkeyboardtext,<text>\n". The text comes from the last
                        // setSpeechText call, so setSpeechText must be called before
                        // send_SpeechText_to_Server.
                        bout.write("Acersendkeyboardtext," + text_speechtext + "\n");
                        bout.flush();
                    } catch (IOException e) {
                        mHandler.post(noConnection);
                    }
                }
            } else
                mHandler.post(noConnection);
        }

    };

    private static Runnable Send_Speech_to_Text_Enter = new Runnable() {

        @Override
        public void run() {
            if (clientSocket != null) {
                if (clientSocket.isConnected())
                    if (current_App.equals("Browser"))
                        SendKeyCode("Acersendkeycode,66");
            } else
                mHandler.post(noConnection);
        }

    };

    private static Runnable noConnection = new Runnable() {

        @Override
        public void run() {
            MainActivity.control_connection_layout_show(false);
        }
    };

    private static Runnable Swipe_Control = new Runnable() {
        public void run() {
            if (clientSocket != null) {
                if (clientSocket.isConnected()) {
                    try {
                        BufferedWriter bout = new BufferedWriter(new OutputStreamWriter(clientSocket.getOutputStream()));
                        // The prefix appears twice: once before the action and once before the
                        // weight.
                        bout.write("AcersendSwipe," + swipe_event_action + "AcersendSwipe," + swipe_event_y_weight + "\n");
                        bout.flush();
                    } catch (IOException e) {
                        mHandler.post(noConnection);
                    }
                }
            } else
                mHandler.post(noConnection);
        }
    };

    private static Runnable MouseOnOff_Control = new Runnable() {
        public void run() {
            if (clientSocket != null) {
                if (clientSocket.isConnected()) {
                    try {
                        BufferedWriter bout = new BufferedWriter(new OutputStreamWriter(clientSocket.getOutputStream()));
                        bout.write(ACERSWITCHMODE + mouse_on_off + "\n");
                        bout.flush();
                    } catch (IOException e) {
                        mHandler.post(noConnection);
                    }
                }
            } else
                mHandler.post(noConnection);
        }
    };

    private static Runnable CheckConnection_Control = new Runnable() {
        public void run() {
            if (clientSocket != null) {
                if (clientSocket.isConnected())
                    try {
                        BufferedWriter bout = new BufferedWriter(new OutputStreamWriter(clientSocket.getOutputStream()));
                        // Fixed heartbeat text, with no payload field.
                        bout.write("Client Connected\n");
                        bout.flush();
                    } catch (IOException e) {
                        mHandler.post(noConnection);
                    }
            } else
                mHandler.post(noConnection);
        }
    };

    private static Runnable Check_CurrentActivityName = new Runnable() {
        @Override
        public void run() {

            switch (activeActivity) {
                case SMARTACTIVITY:
                    break;

                case NORMALACTIVITY:
                    break;

            }


        }
    };

    private static Runnable send_CurrentAppToSmart = new Runnable() {
        @Override
        public void run() {
            // current_App can be changed by the reader at any time, so this sends whatever label
            // is current when the runnable runs, not when it was posted.
            if (clientSocket != null && clientSocket.isConnected() && current_App != null) {
                Log.d(TAG, "tell current app=" + current_App);
                MainActivity.ChangeUI(current_App);
            }
        }
    };

    /**
     * Returns at once; the connection happens on the new thread, so callers learn the outcome only
     * through the UI callbacks.
     */
    public SocketConnection(String ip) {
        IPAddress = ip;
        new Thread(Connection).start();
    }

    private Runnable updateText = new Runnable() {
        @Override
        public void run() {


        }
    };

    /**
     * Each update runnable runs on the handler thread and sets current_App before calling
     * ChangeUI, so the label and the screen change together. This one alone also starts the smart
     * animation.
     */
    private Runnable updateYoutubeUI = new Runnable() {
        @Override
        public void run() {
            current_App = "YouTube";
            MainActivity.ChangeUI("YouTube");
            MainActivity.Show_smart_animation();
        }
    };

    private Runnable updateChromeUI = new Runnable() {
        @Override
        public void run() {
            current_App = "Browser";
            MainActivity.ChangeUI("Browser");
        }
    };

    private Runnable updateAcerAppUI = new Runnable() {
        @Override
        public void run() {
            current_App = "AcerApp";
            MainActivity.ChangeUI("AcerApp");
        }
    };

    private Runnable updateDefaultUI = new Runnable() {
        @Override
        public void run() {
            current_App = "Others";
            MainActivity.ChangeUI("Others");
        }
    };

    private Runnable updateKeyboardUI = new Runnable() {
        @Override
        public void run() {
            current_App = "Keyboard";
            MainActivity.ChangeUI("Keyboard");
        }
    };

    private Runnable updatePrimevideoUI = new Runnable() {
        @Override
        public void run() {
            current_App = "PrimeVideo";
            MainActivity.ChangeUI("PrimeVideo");
        }
    };

    private Runnable updatePrimevideoTVUI = new Runnable() {
        @Override
        public void run() {
            current_App = "PrimeVideoTV";
            MainActivity.ChangeUI("PrimeVideoTV");
        }
    };

    private Runnable updateStreamingAppUI = new Runnable() {
        @Override
        public void run() {
            current_App = "StreamingApp";
            MainActivity.ChangeUI("StreamingApp");
        }
    };

    private Runnable updateNetflix = new Runnable() {
        @Override
        public void run() {
            current_App = "Netflix";
            MainActivity.ChangeUI("Netflix");
        }
    };

    private Runnable updateSpotify = new Runnable() {
        @Override
        public void run() {
            current_App = "Spotify";
            MainActivity.ChangeUI("Spotify");
        }
    };

    /**
     * Posted for the system UI package so that the label and the UI stay as they were.
     */
    private Runnable updateNothing = new Runnable() {
        @Override
        public void run() {
        }
    };

    private Runnable updateKeyboard = new Runnable() {
        @Override
        public void run() {
            current_App = "Keyboard";
            MainActivity.ChangeUI("Keyboard");
        }
    };

    private Runnable Connection = new Runnable() {

        @Override
        public void run() {
            try {
                // Resolves a literal address or a host name; a name lookup uses the network, which
                // is one reason this runs on its own thread rather than the main thread.
                InetAddress ipServer = InetAddress.getByName(IPAddress);
                // Blocks until the connection succeeds or fails; a failure throws and goes to the
                // catch block.
                clientSocket = new Socket(ipServer, SERVER_PORT);
                BufferedReader in = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));

                // Each line from the receiver names the package of the app in the foreground
                while (true) {
                    if (!clientSocket.isConnected())
                        break;
                    // Refreshes the connection layout and queues a heartbeat on every turn, before
                    // blocking on the next line.
                    mHandler.post(checkConnectionStatus);
                    SendCheckConnection();

                    // readLine blocks until a full line arrives and returns null once the receiver
                    // closes its end.
                    if ((package_name = in.readLine()) != null) {
                        // Smart mode posts a runnable for each package, so current_App changes
                        // later on the handler thread; for example PACKAGE_NAME_KEYBOARD posts
                        // updateKeyboard, which sets "Keyboard". Browser and Spotify entries each
                        // accept either of two package names.
                        if (activeActivity == SMARTACTIVITY) {
                            if (package_name.equals(PACKAGE_NAME_YOUTUBETV)) {
                                mHandler.post(updateYoutubeUI);
                            } else if (package_name.equals(PACKAGE_NAME_BROWSER) || package_name.equals(PACKAGE_NAME_CORE_BROWSER)) {
                                mHandler.post(updateChromeUI);
                            } else if (package_name.equals(PACKAGE_NAME_SYSTEMUI)) {
                                mHandler.post(updateNothing);
                            } else if (package_name.equals(PACKAGE_NAME_KEYBOARD)) {
                                mHandler.post(updateKeyboard);

                            } else if (package_name.equals(PACKAGE_NAME_NETFLIX)) {
                                mHandler.post(updateNetflix);

                            } else if (package_name.equals(PACKAGE_NAME_SPOTIFY) || package_name.equals(PACKAGE_NAME_SPOTIFYTV)) {
                                mHandler.post(updateSpotify);

                            } else if (package_name.equals(PACKAGE_NAME_ACER_APP)) {
                                mHandler.post(updateAcerAppUI);

                            } else if (package_name.equals(PACKAGE_NAME_PRIMEVIDEO)) {
                                mHandler.post(updatePrimevideoUI);

                            } else if (package_name.equals(PACKAGE_NAME_PRIMEVIDEOTV)) {
                                mHandler.post(updatePrimevideoTVUI);

                            } else if (package_name.equals(PACKAGE_NAME_CLOUDTV) || package_name.equals(PACKAGE_NAME_FRIDAY) ||
                                    package_name.equals(PACKAGE_NAME_KIWITV) || package_name.equals(PACKAGE_NAME_KKTV) ||
                                    package_name.equals(PACKAGE_NAME_LINETV) || package_name.equals(PACKAGE_NAME_LITTLETV) ||
                                    package_name.equals(PACKAGE_NAME_LITV) || package_name.equals(PACKAGE_NAME_MANGOTV) ||
                                    package_name.equals(PACKAGE_NAME_MYVIDEO) || package_name.equals(PACKAGE_NAME_WETV)) {
                                mHandler.post(updateStreamingAppUI);

                            } else
                                mHandler.post(updateDefaultUI);
                        } else if (activeActivity == NORMALACTIVITY) {
                            if (package_name.equals(PACKAGE_NAME_YOUTUBETV)) {
                                current_App = "YouTube";
                            } else if (package_name.equals(PACKAGE_NAME_BROWSER) || package_name.equals(PACKAGE_NAME_CORE_BROWSER)) {
                                current_App = "Browser";
                            } else if (package_name.equals(PACKAGE_NAME_PRIMEVIDEO)) {
                                current_App = "PrimeVideo";
                            } else if (package_name.equals(PACKAGE_NAME_PRIMEVIDEOTV)) {
                                current_App = "PrimeVideo";
                            } else if (package_name.equals(PACKAGE_NAME_NETFLIX)) {
                                current_App = "Netflix";
                            } else {
                                current_App = "Others";
                            }
                        }
                    } else {
                        // End of stream: the socket and reader are closed, the UI shows the
                        // disconnected state, and the loop ends, so a new connection needs a new
                        // instance.
                        clientSocket.close();
                        in.close();
                        mHandler.post(noConnection);
                        break;
                    }
                }
            } catch (IOException e1) {
                // Covers a failed lookup, a failed connect and read errors alike; each ends in the
                // disconnected layout.
                CloseSocket();
                mHandler.post(noConnection);
            } finally {
                // Runs after both the break path and the catch path, so senders see null and
                // report no connection until another instance connects.
                clientSocket = null;
            }

        }
    };

    /**
     * Passes false when there is no socket, and otherwise passes the socket's isConnected result
     * unchanged.
     */
    private Runnable checkConnectionStatus = new Runnable() {

        @Override
        public void run() {
            boolean isConnected = false;

            if (clientSocket == null) {
                MainActivity.control_connection_layout_show(isConnected);
            } else {
                if (clientSocket.isConnected()) {
                    isConnected = clientSocket.isConnected();
                    MainActivity.control_connection_layout_show(isConnected);
                } else {
                    isConnected = clientSocket.isConnected();
                    MainActivity.control_connection_layout_show(isConnected);
                }
            }
        }

    };

    public void run() {

    }
}
