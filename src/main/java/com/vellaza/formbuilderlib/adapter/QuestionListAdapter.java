/*
 * Lists the form's fields as an index, one TextView row each, numbered like the question pages,
 * with the SUBMIT field labelled by the submit string. Text colour comes from the same check flags
 * that submit reads, and the background from selectedPosition. setSelectedPosition only stores the
 * value, so rows show a new selection only when rebound. Taps call back into
 * NewFormRenderActivity, so the context must be that activity.
 */
package com.vellaza.formbuilderlib.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellaza.baselib.model.Prapatra;
import com.vellaza.formbuilderlib.R;
import com.vellaza.formbuilderlib.activity.NewFormRenderActivity;

import java.util.List;

/**
 * The list of the form's questions: the current one marked, the ones that failed a check in the
 * error colour; a tap shows that question.
 */
public class QuestionListAdapter extends RecyclerView.Adapter<QuestionListAdapter.Holder> {
    private final Context context;
    private final List<Prapatra> prapatraList;
    /**
     * Starts at 0, so the first row is highlighted until a position is set.
     */
    private int selectedPosition;

    public QuestionListAdapter(Context context, List<Prapatra> prapatraList) {
        this.context = context;
        this.prapatraList = prapatraList;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_form_question, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        Prapatra field = prapatraList.get(position);
        // Position 2 with question "Age" reads "3. Age", matching the numbering of the question
        // pages.
        holder.text.setText("SUBMIT".equals(field.getField_type()) ? context.getString(R.string.forms_submit)
                : (position + 1) + ". " + field.getQuestion());
        // A row turns to the error colour when either check flag is set on its field.
        holder.text.setTextColor(ContextCompat.getColor(context, field.isIs_mandatory_check() || field.isIs_minmax_check()
                ? R.color.forms_error : R.color.forms_text));
        holder.text.setBackgroundColor(ContextCompat.getColor(context, position == selectedPosition
                ? R.color.forms_selected : android.R.color.transparent));
        // The cast throws ClassCastException on a tap if the adapter was built with any other
        // context.
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NewFormRenderActivity) context).scrollToQuestion(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return prapatraList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View view) {
            super(view);
            // The row layout's root view is itself the TextView.
            text = (TextView) view;
        }
    }
}
