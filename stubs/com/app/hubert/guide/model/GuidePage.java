/* Stand-in for NewbieGuide 2.x (com.app.hubert.guide), not served by any registry: only the members this app calls. */
package com.app.hubert.guide.model;

import android.view.View;

import androidx.annotation.LayoutRes;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a guide: its highlights, an optional full-screen layout (whose views with the given ids move
 * the guide on) and whether a tap anywhere moves it on.
 */
public class GuidePage {

    public final List<HighLight> highLights = new ArrayList<>();
    public boolean everywhereCancelable = true;
    public int layoutResId;
    public int[] clickToDismissIds = new int[0];
    public int backgroundColor = 0xB2000000;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage addHighLightWithOptions(View view, HighLight.Shape shape, HighlightOptions options) {
        return add(view, shape, 0, 0, options, null);
    }

    /** Member of the app's customised guide: a highlight with a frame around it and a tip beside it. */
    public GuidePage addHighLight(View view, HighLight.Shape shape, int round, int padding, HighlightPadding frame,
                                  RelativeGuide relativeGuide) {
        return add(view, shape, round, padding, new HighlightOptions.Builder().setRelativeGuide(relativeGuide).build(), frame);
    }

    private GuidePage add(View view, HighLight.Shape shape, int round, int padding, HighlightOptions options,
                          HighlightPadding frame) {
        HighLight highLight = new HighLight(view, shape, round, padding, options, frame);
        if (options != null && options.relativeGuide != null) {
            options.relativeGuide.highLight = highLight;
        }
        highLights.add(highLight);
        return this;
    }

    public GuidePage setEverywhereCancelable(boolean cancelable) {
        everywhereCancelable = cancelable;
        return this;
    }

    public GuidePage setLayoutRes(@LayoutRes int resId, int... clickToDismissIds) {
        layoutResId = resId;
        this.clickToDismissIds = clickToDismissIds;
        return this;
    }
}
