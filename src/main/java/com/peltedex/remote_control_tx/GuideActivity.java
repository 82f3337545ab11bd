/*
 * Shows a four-page guide on a portrait screen with no title bar, then sends the user to the home
 * screen of a mode. onCreate connects the close button, the start button and the four indicator
 * buttons to their listeners. Indicator clicks and horizontal flings both end in one of the
 * show_page methods, which keep current_guide_page, the visible page layout, the active indicator
 * and the start button's visibility in step. The fling handler first moves current_guide_page by
 * one within 1 to 4 and then redraws from it. Close and start both choose where to go from the
 * static previous_activity.
 */
package com.peltedex.remote_control_tx;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GestureDetectorCompat;

public class GuideActivity extends AppCompatActivity {

    //Debug
    private static final String TAG = "GuideActivity";

    //Mode
    private int SMART_MODE = 0;
    /**
     * previous_activity is compared only with these two values, so any other value makes the close
     * and start buttons do nothing.
     */
    private int NORMAL_MODE = 1;

    private ImageButton btn_close_guide;
    private ImageButton btn_guide_page1;
    private ImageButton btn_guide_page2;
    private ImageButton btn_guide_page3;
    private ImageButton btn_guide_page4;
    private Button btn_start;
    private LinearLayout layout_guide_page1;
    private LinearLayout layout_guide_page2;
    private LinearLayout layout_guide_page3;
    private LinearLayout layout_guide_page4;
    private LinearLayout layout_guide_page_bg;
    /**
     * Holds the page being shown, kept between PAGE1 and PAGE4, and is the value onFling steps
     * from; only the show_page methods and onFling change it.
     */
    private int current_guide_page = 1; //page1起始

    //previous_activity 來判斷是哪種模式 並回到原模式首頁
    public static int previous_activity;

    /**
     * The page numbers are consecutive, so onFling can move between them with ++ and --.
     */
    private final int PAGE1 = 1;
    private final int PAGE2 = 2;
    private final int PAGE3 = 3;
    private final int PAGE4 = 4;

    /**
     * Turns the raw touches passed in by onTouchEvent into fling callbacks on GestureListener.
     */
    private GestureDetectorCompat mDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        //隱藏title bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        //關閉activity載入動畫
        this.getWindow().setWindowAnimations(0);

        // Records with SocketConnection that the guide is now the current screen.
        SocketConnection.setCurrentActivity(SocketConnection.GUIDEACTIVITY);

        //避免螢幕旋轉
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Instantiate the gesture detector with this activity
        // and an implementation of
        // GestureDetector.OnGestureListener
        mDetector = new GestureDetectorCompat(this, new GestureListener());


        btn_close_guide = findViewById(R.id.btn_close_guide);
        btn_close_guide.setOnClickListener(control_close_guide);

        layout_guide_page_bg =  findViewById(R.id.layout_guide_page_bg);

        // Each indicator button jumps straight to its page, through the same show_page method that
        // a fling ending on that page would use.
        btn_guide_page1 = findViewById(R.id.btn_guide_page1);
        btn_guide_page1.setOnClickListener(control_show_page1);

        layout_guide_page1 = findViewById(R.id.layout_guide_page1);


        btn_guide_page2 = findViewById(R.id.btn_guide_page2);
        btn_guide_page2.setOnClickListener(control_show_page2);
        layout_guide_page2 = findViewById(R.id.layout_guide_page2);



        btn_guide_page3 = findViewById(R.id.btn_guide_page3);
        btn_guide_page3.setOnClickListener(control_show_page3);
        layout_guide_page3 = findViewById(R.id.layout_guide_page3);


        btn_guide_page4 = findViewById(R.id.btn_guide_page4);
        btn_guide_page4.setOnClickListener(control_show_page4);
        layout_guide_page4 = findViewById(R.id.layout_guide_page4);

        btn_start = findViewById(R.id.btn_start);
        btn_start.setOnClickListener(control_start);

    }

    //點擊關閉按鈕 回到原模式首頁
    private View.OnClickListener control_close_guide = view -> {
        // A static int starts at 0, so if previous_activity was never assigned, the close button
        // opens MainActivity as in SMART_MODE.
        if(previous_activity==SMART_MODE){
            startActivity(new Intent(view.getContext(), MainActivity.class));
        }else if(previous_activity==NORMAL_MODE){
            startActivity(new Intent(view.getContext(), NormalMode_Activity.class));
        }


    };

    /**
     * Uses the same routing as the close button; show_page_1 to show_page_3 hide this button and
     * only show_page_4 shows it.
     */
    private View.OnClickListener control_start = view -> {
        if(previous_activity==SMART_MODE){
            startActivity(new Intent(view.getContext(), MainActivity.class));
        }else if(previous_activity==NORMAL_MODE){
            startActivity(new Intent(view.getContext(), NormalMode_Activity.class));
        }
    };



    private View.OnClickListener control_show_page1 = view -> {
        show_page_1();
    };
    private View.OnClickListener control_show_page2 = view -> {
        show_page_2();
    };
    private View.OnClickListener control_show_page3 = view -> {
        show_page_3();
    };
    private View.OnClickListener control_show_page4 = view -> {
        show_page_4();
    };



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every touch first, and the result from super is returned whether or
        // not a fling was recognised.
        this.mDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * Each show_page method sets the page number, shows only its own layout, marks only its own
     * indicator as active and sets the start button's visibility, so the screen stays consistent
     * whichever way the page is reached.
     */
    private void show_page_1(){
        current_guide_page = PAGE1;
        layout_guide_page1.setVisibility(View.VISIBLE);
        layout_guide_page2.setVisibility(View.GONE);
        layout_guide_page3.setVisibility(View.GONE);
        layout_guide_page4.setVisibility(View.GONE);

        btn_guide_page1.setBackgroundResource(R.drawable.bg_guide_page_indicator_active);
        btn_guide_page2.setBackgroundResource(R.drawable.bg_guide_page_indicator_inactive);
        btn_guide_page3.setBackgroundResource(R.drawable.bg_guide_page_indicator_inactive);
        btn_guide_page4.setBackgroundResource(R.drawable.bg_guide_page_indicator_inactive);

        btn_start.setVisibility(View.GONE);
    }

    private void show_page_2(){
        current_guide_page = PAGE2;
        layout_guide_page1.setVisibility(View.GONE);
        layout_guide_page2.setVisibility(View.VISIBLE);
        layout_guide_page3.setVisibility(View.GONE);
        layout_guide_page4.setVisibility(View.GONE);

        btn_guide_page1.setBackgroundResource(R.drawable.bg_guide_page_indicator_inactive);
        btn_guide_page2.setBackgroundResource(R.drawable.bg_guide_page_indicator_active);
        btn_guide_page3.setBackgroundResource(R.drawable.bg_guide_page_indicator_inactive);
        btn_guide_page4.setBackgroundResource(R.drawable.bg_guide_page_indicator_inactive);

        btn_start.setVisibility(View.GONE);
    }

    private void show_page_3(){
        current_guide_page = PAGE3;
        layout_guide_page1.setVisibility(View.GONE);
        layout_guide_page2.setVisibility(View.GONE);
        layout_guide_page3.setVisibility(View.VISIBLE);
        layout_guide_page4.setVisibility(View.GONE);

        btn_guide_page1.setBackgroundResource(R.drawable.bg_guide_page_indicator_inactive);
        btn_guide_page2.setBackgroundResource(R.drawable.bg_guide_page_indicator_inactive);
        btn_guide_page3.setBackgroundResource(R.drawable.bg_guide_page_indicator_active);
        btn_guide_page4.setBackgroundResource(R.drawable.bg_guide_page_indicator_inactive);

        btn_start.setVisibility(View.GONE);
    }

    private void show_page_4(){
        current_guide_page = PAGE4;
        layout_guide_page1.setVisibility(View.GONE);
        layout_guide_page2.setVisibility(View.GONE);
        layout_guide_page3.setVisibility(View.GONE);
        layout_guide_page4.setVisibility(View.VISIBLE);

        btn_guide_page1.setBackgroundResource(R.drawable.bg_guide_page_indicator_inactive);
        btn_guide_page2.setBackgroundResource(R.drawable.bg_guide_page_indicator_inactive);
        btn_guide_page3.setBackgroundResource(R.drawable.bg_guide_page_indicator_inactive);
        btn_guide_page4.setBackgroundResource(R.drawable.bg_guide_page_indicator_active);

        // The last page is the only one that offers the start button.
        btn_start.setVisibility(View.VISIBLE);
    }


    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        private static final String DEBUG_TAG = "Gestures";

        /**
         * Example: on page 4 a left fling (velocityX < 0) leaves the page at 4 and a right fling
         * moves it to 3; a fling with velocityX exactly 0 changes nothing but still redraws the
         * current page.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {



            //velocityX > 0 : 向右滑動
            //velocityX < 0 : 向左滑動
            if(velocityX>0){

                //向右滑動
                if(current_guide_page != PAGE1){
                    current_guide_page--;
                }

            }else if(velocityX<0){
                //向左滑動
                if(current_guide_page != PAGE4){
                    current_guide_page++;
                }
            }



            // Redraws from the updated number so that the layouts and indicators match it.
            if(current_guide_page==PAGE1) {
                show_page_1();
            }
            else if(current_guide_page==PAGE2) {
                show_page_2();
            }
            else if(current_guide_page==PAGE3) {
                show_page_3();
            }
            else if(current_guide_page==PAGE4) {
                show_page_4();
            }

            Log.d(TAG, "onFling");
            // Returning true marks the fling as handled.
            return true;
        }
    }

}
