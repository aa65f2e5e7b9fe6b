/*
 * Span that paints its text in one fixed colour with no underline and runs an optional Runnable
 * when tapped.
 */
package com.cydelix.sk2.notification;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable text drawn in one colour, without underline.
 */
public class ClickableColorSpan extends ClickableSpan {
    private final int color;
    private final Runnable onClick;

    public ClickableColorSpan(int color, Runnable onClick) {
        this.color = color;
        this.onClick = onClick;
    }

    @Override
    public void onClick(View widget) {
        // A null action leaves the span coloured but inert.
        if (onClick != null) {
            onClick.run();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // These settings replace ClickableSpan's default link colour and underline.
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
