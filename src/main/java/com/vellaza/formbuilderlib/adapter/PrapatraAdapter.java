/*
 * Binds a submission's questions to read-only rows, each showing the question and its answer read
 * from the list at bind time. Changes to the Prapatra objects show once the adapter is notified.
 */
package com.vellaza.formbuilderlib.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellaza.baselib.model.Prapatra;
import com.vellaza.formbuilderlib.R;

import java.util.List;

/**
 * The questions of a submission with their answers; a location answer shows the address that
 * replaces it once found.
 */
public class PrapatraAdapter extends RecyclerView.Adapter<PrapatraAdapter.Holder> {
    /**
     * Used both to inflate rows and to read the not-answered string.
     */
    private final Context context;
    private final List<Prapatra> prapatraList;

    public PrapatraAdapter(Context context, List<Prapatra> prapatraList, FragmentManager fragmentManager) {
        this.context = context;
        this.prapatraList = prapatraList;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_submission_answer, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Prapatra prapatra = prapatraList.get(position);
        holder.question.setText(prapatra.getQuestion());
        // TextUtils.isEmpty treats null and "" alike, so both show the not-answered text.
        holder.answer.setText(TextUtils.isEmpty(prapatra.getAnswer()) ? context.getString(R.string.forms_not_answered)
                : prapatra.getAnswer());
    }

    @Override
    public int getItemCount() {
        return prapatraList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView question, answer;

        /**
         * The two text views are looked up once per holder and reused on every bind.
         */
        Holder(View view) {
            super(view);
            question = view.findViewById(R.id.txtSubmissionQuestion);
            answer = view.findViewById(R.id.txtSubmissionAnswer);
        }
    }
}
