package com.belronex.lock.widgets;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

import androidx.annotation.NonNull;

/**
 * A clickable part of a text, drawn in the link colour without underline; the caller supplies
 * {@link #onClick(android.view.View)}. The TextView needs a LinkMovementMethod to route taps to it.
 */
public abstract class ClickSpan extends ClickableSpan {

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
}
