// Stand-in for QuickSideBar (com.bigkoo.quicksidebar), not served: only what the app calls.
package com.bigkoo.quicksidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A column of letters; touching one tells the listener which letter is under the finger. */
public class QuickSideBarView extends View {
    private List<String> letters = new ArrayList<>(Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"));
    private OnQuickSideBarTouchListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int choose = -1;

    public QuickSideBarView(Context context) {
        this(context, null);
    }

    public QuickSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLetters(List<String> letters) {
        this.letters = letters;
        invalidate();
    }

    public void setOnQuickSideBarTouchListener(OnQuickSideBarTouchListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        return letters.isEmpty() ? 0 : (float) getHeight() / letters.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = itemHeight();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? Color.BLUE : Color.DKGRAY);
            canvas.drawText(letters.get(i), getWidth() / 2f, h * i + h / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            return super.dispatchTouchEvent(event);
        }
        float y = event.getY();
        int index = (int) (y / getHeight() * letters.size());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (listener != null) {
                    listener.onLetterTouching(false);
                }
                invalidate();
                break;
            default:
                if (index != choose && index >= 0 && index < letters.size()) {
                    choose = index;
                    if (listener != null) {
                        listener.onLetterChanged(letters.get(index), index, itemHeight() * index);
                    }
                }
                if (listener != null) {
                    listener.onLetterTouching(true);
                }
                invalidate();
                break;
        }
        return true;
    }
}
