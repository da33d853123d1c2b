/* Stand-in for Proteus's ProteusView: a view built from a JSON layout, with the manager of its tree. */
package com.flipkart.android.proteus.view;

import com.flipkart.android.proteus.view.manager.ProteusViewManager;

public interface ProteusView {
    ProteusViewManager getViewManager();

    void setViewManager(ProteusViewManager viewManager);
}
