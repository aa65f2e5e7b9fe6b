/*
 * Shows a full-screen guide once, with swipe navigation between flipper pages and buttons that
 * close it. showIfNeeded compares a number stored in default shared preferences against a fixed
 * threshold; when the stored number is lower, it records the threshold and starts the activity.
 * Inside, a gesture detector turns horizontal flings into previous or next page changes, and the
 * skip and jump-home buttons are then refreshed for the current page. Back is ignored, so the
 * buttons are the only way out.
 */
package com.cydelix.sk2.view.activity.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cydelix.sk2.R;

public class GuidePagesActivity extends AppCompatActivity implements
        GestureDetector.OnGestureListener, View.OnClickListener {

    public static void showIfNeeded(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String key = "pref.guide.pages.shown.version.code";
        // An absent key reads as 0, so a first launch shows the guide. The threshold is written
        // before starting, so on the next call 3516 < 3516 is false and the guide is skipped.
        if (prefs.getInt(key, 0) < 3516) {
            prefs.edit().putInt(key, 3516).apply();
            context.startActivity(new Intent(context, GuidePagesActivity.class));
        }
    }

    private TextView skipButton;
    private TextView jumpHomeButton;
    private View actionButton;

    private ViewFlipper guideFlipper;
    private android.support.v4.view.GestureDetectorCompat gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The detector gets this activity as its listener; only onFling acts, and the other
        // callbacks return false or do nothing.
        gestureDetector = new android.support.v4.view.GestureDetectorCompat(this, this);
        setContentView(R.layout.activity_guide_pages);
        skipButton = (TextView) findViewById(R.id.btn_skip);
        skipButton.setOnClickListener(this);
        jumpHomeButton = (Button) findViewById(R.id.btn_jump_home);
        jumpHomeButton.setOnClickListener(this);
        actionButton = findViewById(R.id.btn_action);
        actionButton.setOnClickListener(this);
        guideFlipper = (ViewFlipper) findViewById(R.id.guide_flipper);
        // One image page is added. Skip and jump-home start hidden, leaving the action button as
        // the visible way to leave.
        guideFlipper.addView(createPageView(R.drawable.app_guide));
        skipButton.setVisibility(View.GONE);
        jumpHomeButton.setVisibility(View.GONE);
        actionButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    public void onClick(View v) {
        // All three buttons simply close the guide.
        switch (v.getId()) {
            case R.id.btn_skip:
            case R.id.btn_jump_home:
            case R.id.btn_action:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumes reach the detector here.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Horizontal travel beyond 100 pixels picks the direction. Example: a fling from x=400 to
        // x=250 gives -150, so the next page slides in from the right; travel between -100 and 100
        // changes no page.
        if (e2.getX() - e1.getX() > 100) {
            guideFlipper.setInAnimation(this, R.anim.slide_in_from_left);
            guideFlipper.setOutAnimation(this, R.anim.slide_out_to_right);
            guideFlipper.showPrevious();
        } else if (e2.getX() - e1.getX() < -100) {
            guideFlipper.setInAnimation(this, R.anim.slide_in_from_right);
            guideFlipper.setOutAnimation(this, R.anim.slide_out_to_left);
            guideFlipper.showNext();
        }
        // Buttons are refreshed 200 ms after any fling, from whichever child the flipper shows by
        // then.
        org.xutils.x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateButtons(guideFlipper.getDisplayedChild());
            }
        }, 200L);
        // Every fling is reported as consumed, even one too short to change page.
        return true;
    }

    private void updateButtons(int displayedChild) {
        // Child index 2, the third page, swaps skip for jump-home; every other index shows skip.
        switch (displayedChild) {
            case 2:
                skipButton.setVisibility(View.GONE);
                jumpHomeButton.setVisibility(View.VISIBLE);
                break;
            default:
                skipButton.setVisibility(View.VISIBLE);
                jumpHomeButton.setVisibility(View.GONE);
                break;
        }
    }

    private ImageView createPageView(int res) {
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(res);
        // CENTER_CROP fills the page, cropping the image's overflow instead of leaving empty bars.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
