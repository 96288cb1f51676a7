/* Stand-in for Android-PickerView 4.1.x (com.bigkoo.pickerview / com.contrarywind), not served by any registry: only the members this app calls. */
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Everything a builder collects and its picker view reads.
 */
public class PickerOptions {

    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    public OnTimeSelectChangeListener timeSelectChangeListener;

    public String textContentCancel = "取消";
    public String textContentConfirm = "确定";
    public int textColorCancel = 0xFF057DFF;
    public int textColorConfirm = 0xFF057DFF;
    public int textSizeSubmitCancel = 17;
    public int textSizeContent = 18;
    public int textColorCenter = 0xFF2A2A2A;
    public int textColorOut = 0xFFA8A8A8;
    public int dividerColor = 0xFFD5D5D5;
    public int bgColorTitle = 0xFFF5F5F5;
    public int bgColorWheel = 0xFFFFFFFF;
    public float lineSpacingMultiplier = 1.6f;
    public boolean isCenterLabel;
    public Typeface font;
    public Typeface labelFont;
    public Typeface cancelFont;
    public Typeface submitFont;
    public String label1;
    public String label2;
    public String label3;

    public boolean[] type = {true, true, true, false, false, false};
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public View extraView;
    public boolean extraViewOnTop;

    /**
     * The library's constructor takes a build type that selects the options or time layout, and
     * the context is assigned afterwards; this stub takes the context directly and chooses no
     * layout.
     */
    public PickerOptions(Context context) {
        this.context = context;
    }
}
