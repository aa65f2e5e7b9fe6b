/*
 * An EditText that shows a clear icon at its right edge while it has text and focus, and empties
 * the field when the icon is tapped. The icon comes from the ClearableEditText styleable,
 * defaulting to clear_txt_light, and is shown or hidden as the right compound drawable. The view
 * registers itself as its own TextWatcher, so text changes and focus changes both re-check whether
 * the icon should show.
 */
package com.cydelix.sk2.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.cydelix.sk2.R;

public class ClearableEditText  extends EditText implements TextWatcher {

    private Drawable clearDrawable;

    public ClearableEditText(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ClearableEditText, defStyle, 0);
        int default_res = R.drawable.clear_txt_light;
        // Index 0 is the first attribute of the ClearableEditText styleable; when it is absent,
        // the light default drawable is used.
        int clear_res = array.getResourceId(0, default_res);
        array.recycle();
        clearDrawable = getResources().getDrawable(clear_res);
        // setCompoundDrawables draws with these bounds as given, so they are set once here, before
        // the icon can ever be shown.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        addTextChangedListener(this);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            updateClearIcon();
        } else {
            hideClearIcon();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right drawable, which is non-null only while showClearIcon is in effect,
        // so taps do nothing while the icon is hidden.
        if (getCompoundDrawables()[2] != null){
            if (event.getAction() == MotionEvent.ACTION_UP){
                if (isClearIconTouched(event)){
                    // setText fires onTextChanged, which already hides the icon on empty text;
                    // updateClearIcon repeats that check.
                    setText("");
                    updateClearIcon();
                }
            }
        }
        // The event still reaches EditText, so cursor placement and focus work normally even after
        // a clear.
        return super.onTouchEvent(event);
    }

    private boolean isClearIconTouched(MotionEvent event){
        // 判断触摸点是否在水平范围内
        boolean isInnerWidth = event.getX() > (getWidth() - clearDrawable.getIntrinsicWidth() - getPaddingRight());
        return isInnerWidth;
    }

    private void updateClearIcon() {
        if (getText().length() > 0){
            showClearIcon();
        }else {
            hideClearIcon();
        }
    }

    private void showClearIcon() {
        setCompoundDrawables(null, null, clearDrawable, null);
    }

    private void hideClearIcon() {
        setCompoundDrawables(null, null, null, null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every change, whether or not the view has focus, so text set from code on an
        // unfocused field also shows the icon.
        updateClearIcon();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
