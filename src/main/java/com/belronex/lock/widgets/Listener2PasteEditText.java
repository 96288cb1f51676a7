/*
 * An EditText that notifies the Context it was built with of cut, copy and paste menu actions,
 * when that context implements `IClipCallback`. The normal handling still runs afterwards.
 */
package com.belronex.lock.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class Listener2PasteEditText extends AppCompatEditText {

    /**
     * The `instanceof` check is made on this exact object. A wrapping context that does not itself
     * implement the interface gets no callbacks.
     */
    private Context mContext;

    public Listener2PasteEditText(Context context) {
        super(context);
        this.mContext = context;
    }

    public Listener2PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * Callbacks fire before `super` runs, so they come before the action takes effect. Each one
     * passes null rather than the text. Other menu ids go straight to `super`, and its result is
     * returned in every case.
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        switch (id) {
            case android.R.id.cut:
                if (mContext instanceof IClipCallback) {
                    ((IClipCallback) mContext).onCut(null);
                }
                break;
            case android.R.id.copy:
                if (mContext instanceof IClipCallback) {
                    ((IClipCallback) mContext).onCopy(null);
                }
                break;
            case android.R.id.paste:
                if (mContext instanceof IClipCallback) {
                    ((IClipCallback) mContext).onPaste(null);
                }
                break;
        }
        return super.onTextContextMenuItem(id);
    }

    /**
     * Implemented by the hosting context to hear about clipboard menu actions on this field.
     */
    public interface IClipCallback {
        void onCut(String content);
        void onCopy(String content);
        void onPaste(String content);
    }
}
