/*
 * Lists languages by name and, on a tap, saves the chosen language's ordinal as a string through
 * SessionManager, then calls setLanguage on the context with that same ordinal. The context passed
 * in must therefore be the screen implementing OnLanguageSelectedListener, such as
 * LanguageSelection, which applies the language and closes.
 */
package com.vellaza.baselib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellaza.baselib.R;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.language.model.Language;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.List;

/**
 * The language list: a tap saves the choice and hands its index to the screen, which applies it.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

    /**
     * The screen showing the list; languageIndex indexes Language.values().
     */
    public interface OnLanguageSelectedListener {
        void setLanguage(int languageIndex);
    }

    private final Context context;
    /**
     * Any order works, since each row reports its own Language's ordinal rather than its list
     * position.
     */
    private final List<Language> languages;

    public LanguageAdapter(Context context, List<Language> languages) {
        this.context = context;
        this.languages = languages;
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LanguageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_language, parent, false));
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder holder, int position) {
        // Final so the click listener below can capture this row's language.
        final Language language = languages.get(position);
        holder.nameText.setText(language.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is saved before the callback, which in LanguageSelection closes the
                // screen; for the third Language constant the stored value is "2". The cast on the
                // next line throws ClassCastException if the context does not implement
                // OnLanguageSelectedListener.
                new SessionManager(context).saveLanguage(true, String.valueOf(language.ordinal()));
                ((OnLanguageSelectedListener) context).setLanguage(language.ordinal());
            }
        });
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    static class LanguageViewHolder extends RecyclerView.ViewHolder {
        final ApplicationTextView nameText;

        LanguageViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txtLanguageName);
        }
    }
}
