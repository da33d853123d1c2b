package com.fendaza.adarshbiochemp;

import android.app.Application;

import com.vellaza.baselib.BaseLibrary;
import com.vellaza.language.util.AppContextHolder;
import com.vellaza.language.util.LanguageAppUtils;

/**
 * Sets the program going: the context holder, the job manager, and the saved language.
 */
public class AdarshApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.init(this);
        BaseLibrary.init(this);
        LanguageAppUtils.applySavedLanguage();
    }
}
