/*
 * Menu screen for changing the app language: it lists every Language value in one column, and when
 * LanguageAdapter reports a tap it applies that language, resets CurrencyFormatter and closes,
 * which brings back the previous screen. The drawer toggle is turned off so the toolbar shows an
 * up arrow, and that arrow also closes the screen.
 */
package com.vellaza.baselib;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.vellaza.baselib.adapter.LanguageAdapter;
import com.vellaza.baselib.util.CurrencyFormatter;
import com.vellaza.language.model.Language;
import com.vellaza.language.util.LanguageAppUtils;

import java.util.Arrays;

/**
 * Change of the app language from the menu: the chosen language is saved and applied, then the
 * previous screen comes back.
 */
public class LanguageSelection extends AppBaseActivity implements LanguageAdapter.OnLanguageSelectedListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_language_selection;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appBarHelper.getDrawerToggle().setDrawerIndicatorEnabled(false);
        toolbar.setTitle(R.string.core_select_language);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        RecyclerView languageRecycler = findViewById(R.id.recyclerLanguage);
        languageRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The list is Language.values() in declaration order, so each row's position equals its
        // language's ordinal, the index setLanguage receives.
        languageRecycler.setAdapter(new LanguageAdapter(this, Arrays.asList(Language.values())));
    }

    @Override
    public void setLanguage(int languageIndex) {
        // languageIndex is an ordinal, so values()[languageIndex] gets the same constant back; an
        // index outside values() throws ArrayIndexOutOfBoundsException.
        LanguageAppUtils.setLanguage(Language.values()[languageIndex], this);
        CurrencyFormatter.reset();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow; any other item goes to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
