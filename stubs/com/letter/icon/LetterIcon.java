// Stand-in for LetterIcon (com.letter.icon), not served: only what the app calls.
package com.letter.icon;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** A drawable of a short text (its first letter) in white, centred over a colour (0: none). */
public class LetterIcon extends Drawable {
    private final String text;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private LetterIcon(String text, int color) {
        this.text = text == null || text.isEmpty() ? "" : text.substring(0, text.offsetByCodePoints(0, 1));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        backPaint.setColor(color);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public LetterIcon build(String text, int color) {
            return new LetterIcon(text, color);
        }
    }

    public String getText() {
        return text;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        if (backPaint.getColor() != 0) {
            canvas.drawRect(r, backPaint);
        }
        textPaint.setTextSize(Math.min(r.width(), r.height()) / 2f);
        float y = r.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, r.centerX(), y, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
        backPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
