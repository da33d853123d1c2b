/* Stand-in for Proteus's ProteusScrollView: the ScrollView that a JSON layout builds. */
package com.flipkart.android.proteus.view;

import android.content.Context;
import android.widget.ScrollView;

import com.flipkart.android.proteus.view.manager.ProteusViewManager;

public class ProteusScrollView extends ScrollView implements ProteusView {
    private ProteusViewManager viewManager;

    public ProteusScrollView(Context context) {
        super(context);
    }

    @Override
    public ProteusViewManager getViewManager() {
        return viewManager;
    }

    @Override
    public void setViewManager(ProteusViewManager viewManager) {
        this.viewManager = viewManager;
    }
}
