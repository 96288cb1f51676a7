/*
 * A URL span that keeps URLSpan's link styling but draws its text without an underline.
 */
package com.belronex.lock.common;

import android.text.TextPaint;
import android.text.style.URLSpan;

public class URLSpanNoUnderline extends URLSpan {
    protected URLSpanNoUnderline() {
        super((String) null);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // This runs after the superclass styling, so it overrides the underline that call turns
        // on.
        ds.setUnderlineText(false);
    }
}
