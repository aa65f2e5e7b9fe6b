/*
 * Base activity that wraps each screen in a shared layout with a header bar and a content frame.
 * onCreate installs activity_base and looks up the header views. The overridden setContentView
 * then inflates a subclass layout into the content frame, so subclasses must call super.onCreate
 * before setContentView. The header setters change icons, text, tags and listeners, and
 * setFullScreen hides or restores the header along with the window flags. isTranslucentEnabled
 * returns false here; a subclass that returns true gets translucent system bars, and its own
 * layout replaces the whole window content.
 */
package com.cydelix.sk2.view.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelix.sk2.R;

public class TitleBarActivity extends BaseActivity {
    private FrameLayout contentContainer;
    private int counter = 0;
    private View header;
    private ImageButton leftButton;
    private TextView headerTitle;
    /**
     * True only after showHeader and false after hideHeader; setFullScreen(false) reads it to
     * decide whether to bring the header back.
     */
    private boolean headerVisible = false;
    protected ImageView rightButton;
    protected ImageView secondRightButton;
    protected TextView rightText;
    private FrameLayout rightContainer;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Runs before the layout is set, and only from KitKat on, since the translucent flags need
        // that version.
        if (isTranslucentEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Translucent status bar and navigation bar
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            setStatusBarTranslucent(true);
        }
        // Calls the inherited setContentView directly and bypasses the override below, so the base
        // layout replaces the window content.
        super.setContentView(R.layout.activity_base);
        this.header = findViewById(R.id.header);
        this.headerTitle = (TextView) findViewById(R.id.header_title);
        this.rightButton = (ImageView) findViewById(R.id.right);
        this.secondRightButton = (ImageView) findViewById(R.id.right2);
        this.rightContainer = (FrameLayout) findViewById(R.id.right3);
        this.rightText = (TextView) findViewById(R.id.right_text);
        this.leftButton = (ImageButton) findViewById(R.id.left);
        // By default the left button just finishes the activity; setLeftButton can replace this
        // listener.
        this.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TitleBarActivity.this.finish();
            }
        });
        this.contentContainer = (FrameLayout) findViewById(R.id.content);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // When translucent is off, the layout is added as a child of the content frame, which
        // keeps the header above it.
        if (isTranslucentEnabled()) {
            super.setContentView(layoutResID);
        } else {
            LayoutInflater.from(this).inflate(layoutResID, this.contentContainer, true);
        }
    }

    public void showHeader() {
        this.header.setVisibility(View.VISIBLE);
        this.headerVisible = true;
    }

    public void hideHeader() {
        this.headerVisible = false;
        hideHeaderView();
    }

    /**
     * Hides the view without changing headerVisible, so leaving full screen can restore it.
     */
    private void hideHeaderView() {
        this.header.setVisibility(View.GONE);
    }

    public void setTitleText(String title) {
        this.headerTitle.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        this.headerTitle.setText(titleId);
    }

    /**
     * A null listener keeps the current one, such as the default finish action.
     */
    public void setLeftButton(int visibility, int resId, View.OnClickListener onClickListener) {
        this.leftButton.setImageResource(resId);
        this.leftButton.setVisibility(visibility);
        if (onClickListener != null) {
            this.leftButton.setOnClickListener(onClickListener);
        }
    }

    public void setRightText(int visibility, int resId, View.OnClickListener onClickListener) {
        this.rightText.setText(resId);
        // The resource ID is also stored as the view's tag, as in the other right-side setters.
        this.rightText.setTag(resId);
        this.rightText.setVisibility(visibility);
        if (onClickListener != null) {
            this.rightText.setOnClickListener(onClickListener);
        }
    }

    public void setRightTextEnabled(boolean enabled) {
        this.rightText.setEnabled(enabled);
    }

    public void setRightButtonVisibility(int visibility) {
        this.rightButton.setVisibility(visibility);
    }

    public void setRightButton(int visibility, int resId, View.OnClickListener onClickListener) {
        this.rightButton.setImageResource(resId);
        this.rightButton.setTag(resId);
        this.rightButton.setVisibility(visibility);
        if (onClickListener != null) {
            this.rightButton.setOnClickListener(onClickListener);
        }
    }

    public void setSecondRightButton(int visibility, int resId, View.OnClickListener onClickListener) {
        this.secondRightButton.setImageResource(resId);
        this.secondRightButton.setTag(resId);
        this.secondRightButton.setVisibility(visibility);
        if (onClickListener != null) {
            this.secondRightButton.setOnClickListener(onClickListener);
        }
    }

    public void setRightContainer(int visibility, int resId, View.OnClickListener onClickListener) {
        // Each call adds another inflated view to the container; earlier views are not removed.
        this.rightContainer.addView(LayoutInflater.from(this).inflate(resId, null));
        this.rightContainer.setTag(resId);
        this.rightContainer.setVisibility(visibility);
        if (onClickListener != null) {
            this.rightContainer.setOnClickListener(onClickListener);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setStatusBarTranslucent(boolean translucent) {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (translucent) {
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            attributes.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        window.setAttributes(attributes);
    }

    /**
     * Subclasses override this to take the translucent path in onCreate and setContentView.
     */
    public boolean isTranslucentEnabled() {
        return false;
    }

    public void setFullScreen(boolean fullScreen) {
        // Entering full screen hides the keyboard and the header but leaves headerVisible as it
        // was.
        if (fullScreen) {
            hideKeyboard();
            hideHeaderView();
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attributes);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            return;
        }
        // Leaving full screen restores the header only if showHeader was the last header call.
        if (this.headerVisible) {
            showHeader();
        }
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attributes);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
}
