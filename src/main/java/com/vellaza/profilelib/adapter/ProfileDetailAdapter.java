/*
 * Renders a form of ProfileDetail rows, each a text input or, for item type "select", a spinner,
 * and writes every edit back into the same item list. Text edits go through one ItemTextWatcher
 * per holder whose position is reset on each bind. Spinner choices go through a listener created
 * on each bind. Mandatory, editable rows left empty or unselected are flagged only after
 * setShowErrors(true), and callers read the edited values through getItems.
 */
package com.vellaza.profilelib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.vellaza.baselib.model.ProfileDetail;
import com.vellaza.language.widget.ApplicationTextInputEditText;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.profilelib.R;

import java.util.ArrayList;
import java.util.List;

public class ProfileDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference, so every edit changes the caller's list.
     */
    private List<ProfileDetail> items;
    /**
     * Read on each bind and changed only through setShowErrors.
     */
    boolean showErrors = false;

    public ProfileDetailAdapter(Context context, List<ProfileDetail> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // Type 1 is a text input and type 2 a spinner. getItemViewType returns only these two
        // values, so the default branch is not reached from it.
        switch (viewType) {

            case 1: {
                return createInputHolder(layoutInflater, parent);

            }

            case 2: {

                return createSpinnerHolder(layoutInflater, parent);
            }


            default:
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

    }

    /*Creating Input Holder*/
    private RecyclerView.ViewHolder createInputHolder(LayoutInflater inflater, ViewGroup parent) {
        // Each input holder gets its own watcher, attached once in the holder constructor. Binding
        // only moves the watcher's position and never adds another listener.
        return (new InputViewHolder(inflater.inflate(R.layout.edit_profile_item_input_layout, parent, false), new ItemTextWatcher()));
    }

    /*Creating Spinner Holder*/
    private RecyclerView.ViewHolder createSpinnerHolder(LayoutInflater inflater, ViewGroup parent) {
        return (new SpinnerViewHolder(inflater.inflate(R.layout.onboarding_profile_spinner_layout, parent, false)));
    }


    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }

        return items.size();
    }


    @Override
    public int getItemViewType(int position) {
        // A null type, or any type other than "select", gives an input row. For example, "select"
        // gives 2 and "text" gives 1.
        String itemType = items.get(position).getItem_type();
        if (itemType == null) {
            return 1;
        } else if (itemType.equals("select")) {
            return 2;
        } else {
            return 1;
        }

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final ProfileDetail profileDetail = items.get(position);

        if (holder instanceof InputViewHolder) {
            InputViewHolder inputViewHolder = (InputViewHolder) holder;

            // The position is set before setText, so text changes triggered by binding are written
            // to this row's item. Otherwise they would go to the item this recycled holder showed
            // last.
            inputViewHolder.watcher.setPosition(position);

            inputViewHolder.title.setText(profileDetail.getItemTitle());

            // Null or empty values clear the field, so a recycled holder does not keep the
            // previous row's text.
            if (profileDetail.getItemValue() != null && !profileDetail.getItemValue().equals("")) {
                inputViewHolder.inputField.setText(profileDetail.getItemValue());
            } else {
                inputViewHolder.inputField.setText("");
            }

            if (profileDetail.isMandatory()) {
                inputViewHolder.requiredMark.setVisibility(View.VISIBLE);
            } else {
                inputViewHolder.requiredMark.setVisibility(View.GONE);
            }

            // The editable flag enables the field when true and disables it when false, so a
            // true value means the field can be edited.
            if (profileDetail.isEditable()) {
                inputViewHolder.layout.setBackground(null);
                inputViewHolder.title.setTextColor(context.getResources().getColor(R.color.background_tertiary));
                inputViewHolder.inputField.setBackground(context.getResources().getDrawable(R.drawable.profile_edittext_bg));
                inputViewHolder.inputField.setEnabled(true);
                inputViewHolder.inputField.setFocusable(true);
                inputViewHolder.inputField.setFocusableInTouchMode(true);
                inputViewHolder.inputField.setClickable(true);
            } else {
                // The true branch clears this background color, so a recycled holder does not
                // keep the grey background.
                inputViewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.user_color_f9));
                inputViewHolder.title.setTextColor(context.getResources().getColor(R.color.background_secondary));


                inputViewHolder.inputField.setBackground(context.getResources().getDrawable(R.drawable.profile_edittext_nonedit_bg));
                inputViewHolder.inputField.setEnabled(false);
                inputViewHolder.inputField.setFocusable(false);
                inputViewHolder.inputField.setFocusableInTouchMode(false);
                inputViewHolder.inputField.setClickable(false);

            }
            if (showErrors) {
                // An error shows only when the field is mandatory, editable and its stored value
                // is null or empty. The other cases hide the error text and set
                // profile_edittext_bg.
                if (profileDetail.isMandatory() && profileDetail.isEditable() && TextUtils.isEmpty(profileDetail.getItemValue())) {
                    inputViewHolder.errorText.setVisibility(View.VISIBLE);
                    inputViewHolder.inputField.setBackground(context.getResources().getDrawable(R.drawable.error_profile_edittext_bg));
                } else {
                    inputViewHolder.errorText.setVisibility(View.GONE);
                    inputViewHolder.inputField.setBackground(context.getResources().getDrawable(R.drawable.profile_edittext_bg));
                }
            } else {
                inputViewHolder.errorText.setVisibility(View.GONE);
                inputViewHolder.inputField.setBackground(context.getResources().getDrawable(R.drawable.profile_edittext_bg));
            }
        } else if (holder instanceof SpinnerViewHolder) {


            SpinnerViewHolder spinnerViewHolder = (SpinnerViewHolder) holder;

            spinnerViewHolder.title.setText(profileDetail.getItemTitle());

            // The spinner list is a copy with the default option at index 0, so every option sits
            // one index later than in getOptionList.
            List<String> spinnerArray = withDefaultOption(context,profileDetail.getOptionList());
            // A new ArrayAdapter over the fresh list is created on every bind.
            final ArrayAdapter adapter = new ArrayAdapter(context, R.layout.spinner_item, spinnerArray);

            adapter.setDropDownViewResource(R.layout.spinner_item);
            spinnerViewHolder.spinner.setAdapter(adapter);

            // Selects the index whose text equals the stored value. If nothing matches, for
            // example a null, empty or unknown value, the spinner stays on index 0, the default
            // option. If options repeat, the last match wins.
            for (int i = 0; i < spinnerArray.size(); i++) {
                if (spinnerViewHolder.spinner.getItemAtPosition(i).equals(items.get(position).getItemValue())) {
                    spinnerViewHolder.spinner.setSelection(i);//Optionally
                }
            }

            spinnerViewHolder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // Any option containing the literal "-- Select --" is stored as an empty
                    // value, and any other option is stored as its text. position is the row index
                    // captured when this bind created the listener.
                    String selection = parent.getItemAtPosition(pos).toString();
                    ProfileDetail d = items.get(position);
                    if (selection.contains("-- Select --")) {
                        d.setItemValue("");
                    } else {
                        d.setItemValue(selection);
                    }
                    items.set(position, d);
                    // Refreshes only the spinner's own adapter, not the RecyclerView, so the row's
                    // error state is checked again only on the next bind.
                    adapter.notifyDataSetChanged();

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            if (profileDetail.isMandatory()) {
                spinnerViewHolder.requiredMark.setVisibility(View.VISIBLE);
            } else {
                spinnerViewHolder.requiredMark.setVisibility(View.GONE);
            }

            if (profileDetail.isEditable()) {
                spinnerViewHolder.layout.setBackground(null);
                spinnerViewHolder.spinner.setEnabled(true);
                if (showErrors) {
                    // Runs after the selection loop above, so the check reflects the stored value.
                    // A mandatory spinner still showing an option containing "-- Select --" gets
                    // the error background.
                    String selectSpinnerText = spinnerViewHolder.spinner.getSelectedItem().toString();
                    if (profileDetail.isMandatory() && selectSpinnerText.contains("-- Select --")) {
                        spinnerViewHolder.errorText.setVisibility(View.VISIBLE);
                        spinnerViewHolder.spinner.setBackground(context.getResources().getDrawable(R.drawable.error_profile_spinner_bg));

                    } else {
                        spinnerViewHolder.errorText.setVisibility(View.GONE);
                        spinnerViewHolder.spinner.setBackground(context.getResources().getDrawable(R.drawable.profile_spinner_bg));
                    }
                } else {
                    spinnerViewHolder.errorText.setVisibility(View.GONE);
                    spinnerViewHolder.spinner.setBackground(context.getResources().getDrawable(R.drawable.profile_spinner_bg));
                }

            } else {

                // Non-editable spinners are disabled and never show an error.
                spinnerViewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.user_color_f9));
                spinnerViewHolder.spinner.setEnabled(false);
                spinnerViewHolder.errorText.setVisibility(View.GONE);
                spinnerViewHolder.spinner.setBackground(context.getResources().getDrawable(R.drawable.profile_spinner_bg));

            }


        }
    }

    /**
     * Sets whether errors are shown and refreshes the list
     */
    public void setShowErrors(boolean show) {

        showErrors = show;
        // Rebinding every row makes onBindViewHolder apply or clear the error state with the new
        // flag.
        notifyDataSetChanged();
    }


    private class InputViewHolder extends RecyclerView.ViewHolder {
        public ItemTextWatcher watcher;

        LinearLayout layout;
        ApplicationTextView title, errorText, requiredMark;
        ApplicationTextInputEditText inputField;

        private InputViewHolder(View itemView, ItemTextWatcher watcher) {
            super(itemView);
            this.watcher = watcher;
            title = (ApplicationTextView) itemView.findViewById(R.id.txtTitle);
            errorText = (ApplicationTextView) itemView.findViewById(R.id.txtFieldError);
            requiredMark = (ApplicationTextView) itemView.findViewById(R.id.txtRequire);
            inputField = (ApplicationTextInputEditText) itemView.findViewById(R.id.edtInputProfile);
            layout = (LinearLayout) itemView.findViewById(R.id.llMainItemLayout);


            inputField.addTextChangedListener(this.watcher);

        }
    }


    private class SpinnerViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layout;
        ApplicationTextView title, errorText, requiredMark;
        Spinner spinner;


        private SpinnerViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.llMainItemLayout);
            title = (ApplicationTextView) itemView.findViewById(R.id.txtTitle);
            requiredMark = (ApplicationTextView) itemView.findViewById(R.id.txtRequire);
            errorText = (ApplicationTextView) itemView.findViewById(R.id.txtCategoryError);
            spinner = (Spinner) itemView.findViewById(R.id.spnProfile);


        }
    }

    /**
     * Saves edit text changes into the item at the watcher's position
     */
    private class ItemTextWatcher implements TextWatcher {
        /**
         * Row index that changes are written to, updated on every bind of the owning holder.
         */
        private int position;


        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both branches store the current text, so an emptied field stores "" rather than
            // null. The item is updated on every keystroke.
            if (s.toString().length() > 0) {
                ProfileDetail d1 = items.get(position);
                d1.setItemValue(s.toString());
                items.set(position, d1);

            } else {

                ProfileDetail d1 = items.get(position);
                d1.setItemValue("");
                items.set(position, d1);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }


    }

    public ArrayList<String> withDefaultOption(Context context, ArrayList<String> originalList) {
        // Works on a copy, so the item's own option list never gains the default option.
        // originalList must not be null, because the copy constructor would throw.
        ArrayList<String> originalListWithDefaultOption = new ArrayList<>(originalList);
        originalListWithDefaultOption.add(0, context.getResources().getString(R.string.report_category_default));
        return originalListWithDefaultOption;
    }


    /**
     * Returns the adapter's own list, not a copy, with all edits already applied to its items.
     */
    public List<ProfileDetail> getItems(){
        return items;
    }
}
