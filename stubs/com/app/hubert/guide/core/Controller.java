/* Stand-in for NewbieGuide 2.x (com.app.hubert.guide), not served by any registry: only the members this app calls. */
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the pages of a guide one after another over the activity's window. How often each label has been
 * shown is counted in the SharedPreferences file "NewbieGuide"; without alwaysShow a label shows once.
 */
public class Controller {

    private final Activity activity;
    private final String label;
    private final boolean alwaysShow;
    private final List<GuidePage> guidePages;
    private final OnGuideChangedListener listener;
    private final SharedPreferences sp;
    private ViewGroup parent;
    private GuideLayout current;
    private int index;
    private boolean showing;

    Controller(Builder builder) {
        activity = builder.activity;
        label = builder.label;
        alwaysShow = builder.alwaysShow;
        guidePages = new ArrayList<>(builder.guidePages);
        listener = builder.onGuideChangedListener;
        sp = activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
    }

    public void show() {
        final int showed = sp.getInt(label, 0);
        if ((!alwaysShow && showed >= 1) || showing || guidePages.isEmpty()) {
            return;
        }
        showing = true;
        parent = (ViewGroup) activity.getWindow().getDecorView();
        // wait for the anchors to be laid out
        parent.post(() -> {
            index = 0;
            showPage();
            if (listener != null) {
                listener.onShowed(this);
            }
            sp.edit().putInt(label, showed + 1).apply();
        });
    }

    private void showPage() {
        current = new GuideLayout(activity, guidePages.get(index), this);
        parent.addView(current, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** Goes to the next page, or removes the guide after the last one. */
    public void showNextPage() {
        if (current == null) {
            return;
        }
        if (index < guidePages.size() - 1) {
            parent.removeView(current);
            index++;
            showPage();
        } else {
            remove();
        }
    }

    public void remove() {
        if (current == null) {
            return;
        }
        parent.removeView(current);
        current = null;
        showing = false;
        if (listener != null) {
            listener.onRemoved(this);
        }
    }
}
