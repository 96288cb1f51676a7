package com.belronex.lock.widgets;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText whose {@link #getTextEx()} gives the entered text as a String (never null).
 */
public class XEditText extends AppCompatEditText {

    public XEditText(Context context) {
        super(context);
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The entered text, "" when there is none. */
    public String getTextEx() {
        Editable text = getText();
        return text == null ? "" : text.toString();
    }
}
