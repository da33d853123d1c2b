/*
 * Renders a form as a RecyclerView with one row per Prapatra field: the row whose type is "SUBMIT"
 * holds the submit button, and every other row is a FieldHolder that shows or hides its inputs by
 * field type. Edits are written straight into the shared Prapatra objects (answer, range texts,
 * option is_default flags) and mark the activity as changed. Date, time, image and file buttons
 * hand the row position to the activity or listener. Location is answered here, with its address
 * posted later as a GetAddressEvent. submit() lets the activity set the check flags first and then
 * collects answers from the same objects.
 */
package com.vellaza.formbuilderlib.adapter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.nbsp.materialfilepicker.MaterialFilePicker;
import com.vellaza.baselib.model.ChoiceOptions;
import com.vellaza.baselib.model.Prapatra;
import com.vellaza.formbuilderlib.R;
import com.vellaza.formbuilderlib.activity.NewFormRenderActivity;
import com.vellaza.formbuilderlib.common.FormItemClickListener;
import com.vellaza.formbuilderlib.common.GetAddressEvent;
import com.vellaza.formbuilderlib.model.LocationItem;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * One page a question of the form, each field type with its own input, and the SUBMIT row last,
 * which checks the answers and hands them to the activity.
 */
public class FormRenderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Types drawn as a radio group, where only one option can be chosen.
     */
    private static final List<String> SINGLE_CHOICE = Arrays.asList("single_choice", "single_choice_image", "radio");
    /**
     * Types drawn as a list of checkboxes, where any number of options can be chosen.
     */
    private static final List<String> MULTIPLE_CHOICE = Arrays.asList("multiple_choice", "multiple_choice_image", "checkbox");
    /**
     * Types that show the main text box; number_range also shows the second box.
     */
    private static final List<String> TEXT_INPUT = Arrays.asList("text", "paragraph", "number", "number_range");
    private final NewFormRenderActivity activity;
    private final FormItemClickListener listener;
    private final List<Prapatra> prapatraList;

    public FormRenderAdapter(NewFormRenderActivity activity, FormItemClickListener listener, List<Prapatra> prapatraList) {
        this.activity = activity;
        this.listener = listener;
        this.prapatraList = prapatraList;
    }

    @Override
    public int getItemViewType(int position) {
        // View type 1 is the submit row and 0 is every question; onCreateViewHolder and
        // onBindViewHolder branch on it.
        return "SUBMIT".equals(prapatraList.get(position).getField_type()) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The submit row gets a bare holder with its click wired once here, so onBindViewHolder
        // has nothing to bind for it.
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.item_form_submit, parent, false);
            view.findViewById(R.id.btnFormSubmit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submit();
                }
            });
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return new FieldHolder(inflater.inflate(R.layout.item_form_field, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof FieldHolder) {
            ((FieldHolder) viewHolder).bind(prapatraList.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return prapatraList.size();
    }

    /**
     * Checks required fields and limits; the first failing question is shown, else the answers
     * go to submitForm: attachments as field id to "file_path", the rest as field id to text.
     */
    private void submit() {
        // A new list of the same Prapatra objects, so the flags the activity sets are seen by this
        // adapter's rows too.
        ArrayList<Prapatra> fields = new ArrayList<>(prapatraList);
        // The loop below reads is_mandatory_check and is_minmax_check after these two calls, so
        // both must run before it.
        activity.validateMandatoryFields(fields);
        activity.checkCharacterLimits(fields);
        HashMap<Integer, HashMap<String, String>> attachments = new HashMap<>();
        HashMap<Integer, String> answers = new HashMap<>();
        // Stops one short of the end, leaving out the last item, the submit row; an empty form
        // runs no iterations.
        for (int i = 0; i < fields.size() - 1; i++) {
            Prapatra field = fields.get(i);
            // The first flagged field stops the whole submit: rows are rebound so their errors
            // show, and the list scrolls there.
            if (field.isIs_mandatory_check() || field.isIs_minmax_check()) {
                notifyDataSetChanged();
                Toast.makeText(activity, R.string.forms_check_answers, Toast.LENGTH_SHORT).show();
                activity.scrollToQuestion(i);
                return;
            }
            String type = field.getField_type();
            String answer = field.getAnswer();
            String filePath = null;
            if (SINGLE_CHOICE.contains(type) || MULTIPLE_CHOICE.contains(type) || type.equals("dropdown")) {
                // Choice answers come from the activity, built from the options' is_default flags,
                // not from getAnswer.
                answer = activity.joinSelectedOptions(field);
            } else if (type.equals("number_range")) {
                // From "5" and to "10" give "5 - 10"; when both boxes are empty the field gets no
                // answer at all.
                answer = TextUtils.isEmpty(field.getNumberRangeFromText()) && TextUtils.isEmpty(field.getNumberRangeToText())
                        ? null : field.getNumberRangeFromText() + " - " + field.getNumberRangeToText();
            } else if (type.equals("image_upload") && field.getUpload_image() != null) {
                // An image field with no image chosen falls through and keeps whatever getAnswer
                // holds.
                filePath = field.getUpload_image().getPath();
            } else if (type.equals("file_upload")) {
                filePath = field.getUpload_File();
            }
            // A field with a file path goes only into attachments; otherwise a non-null answer
            // goes into answers, and a field with neither is left out.
            if (filePath != null) {
                HashMap<String, String> attachment = new HashMap<>();
                attachment.put("file_path", filePath);
                attachments.put(field.getId(), attachment);
            } else if (answer != null) {
                answers.put(field.getId(), answer);
            }
        }
        activity.submitForm(attachments, answers);
    }

    /**
     * One holder serves every field type and is reused across rows, so field and position are
     * replaced on each bind and every listener reads them at call time.
     */
    private class FieldHolder extends RecyclerView.ViewHolder implements TextWatcher {
        final TextView question, value, error;
        final EditText answer, answerTo;
        final RadioGroup radioGroup;
        final LinearLayout checkboxes;
        final Spinner spinner;
        final Button action;
        Prapatra field;
        int position;
        /**
         * True while bind writes into the edit texts, so afterTextChanged ignores those writes
         * instead of storing them and marking changes.
         */
        boolean binding;

        FieldHolder(View view) {
            super(view);
            question = view.findViewById(R.id.txtFormQuestion);
            value = view.findViewById(R.id.txtFormValue);
            error = view.findViewById(R.id.txtFormError);
            answer = view.findViewById(R.id.etFormAnswer);
            answerTo = view.findViewById(R.id.etFormAnswerTo);
            radioGroup = view.findViewById(R.id.rgFormOptions);
            checkboxes = view.findViewById(R.id.llFormOptions);
            spinner = view.findViewById(R.id.spFormOptions);
            action = view.findViewById(R.id.btnFormAction);
            // Watchers are added once per holder, not per bind, so they never pile up when the
            // holder is reused.
            answer.addTextChangedListener(this);
            answerTo.addTextChangedListener(this);
        }

        void bind(final Prapatra field, final int position) {
            this.field = field;
            this.position = position;
            binding = true;
            String type = field.getField_type();
            // For position 0, question "Name" and required true this gives "1. Name *"; a null
            // required counts as not required.
            question.setText((position + 1) + ". " + field.getQuestion()
                    + (field.getRequired() != null && field.getRequired() ? " *" : ""));
            answer.setVisibility(TEXT_INPUT.contains(type) ? View.VISIBLE : View.GONE);
            answerTo.setVisibility(type.equals("number_range") ? View.VISIBLE : View.GONE);
            // Number types accept signed decimals, paragraph accepts several lines, and everything
            // else is one line of text.
            answer.setInputType(type.equals("number") || type.equals("number_range")
                    ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED
                    : type.equals("paragraph") ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                    : InputType.TYPE_CLASS_TEXT);
            answerTo.setInputType(answer.getInputType());
            // For number_range the first box holds the from text; for other types it holds the
            // answer.
            answer.setText(type.equals("number_range") ? field.getNumberRangeFromText() : field.getAnswer());
            answerTo.setText(field.getNumberRangeToText());
            bindOptions(type);
            bindAction(type);
            binding = false;

            // Set after binding ends; the required message takes precedence when both flags are
            // set.
            error.setVisibility(field.isIs_mandatory_check() || field.isIs_minmax_check() ? View.VISIBLE : View.GONE);
            if (field.isIs_mandatory_check()) {
                error.setText(R.string.forms_required);
            } else if (field.isIs_minmax_check()) {
                // For "range" the first two entries of number_range are the bounds; otherwise the
                // limit type and limit are formatted.
                error.setText("range".equals(field.getCharacter_limit_type())
                        ? activity.getString(R.string.forms_limit_range, field.getNumber_range().get(0), field.getNumber_range().get(1))
                        : activity.getString(R.string.forms_limit, field.getCharacter_limit_type(), field.getCharacter_limit()));
            }
        }

        private void bindOptions(String type) {
            // Cleared before rebuilding, so checking the default buttons below cannot call select
            // and mark the form changed.
            radioGroup.setOnCheckedChangeListener(null);
            radioGroup.removeAllViews();
            checkboxes.removeAllViews();
            // Visibility is set before the null-options return, so a choice field without options
            // still hides the other inputs.
            radioGroup.setVisibility(SINGLE_CHOICE.contains(type) ? View.VISIBLE : View.GONE);
            checkboxes.setVisibility(MULTIPLE_CHOICE.contains(type) ? View.VISIBLE : View.GONE);
            spinner.setVisibility(type.equals("dropdown") ? View.VISIBLE : View.GONE);
            if (field.getOptions() == null) {
                return;
            }
            final List<ChoiceOptions> options = field.getOptions();
            if (SINGLE_CHOICE.contains(type)) {
                for (int i = 0; i < options.size(); i++) {
                    RadioButton button = new RadioButton(activity);
                    // Ids start at 1, and the listener subtracts 1, so checking the third button
                    // (id 3) calls select(2).
                    button.setId(i + 1);
                    button.setText(options.get(i).getText());
                    radioGroup.addView(button);
                    button.setChecked(options.get(i).isIs_default());
                }
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        select(checkedId - 1);
                    }
                });
            } else if (MULTIPLE_CHOICE.contains(type)) {
                for (final ChoiceOptions option : options) {
                    CheckBox box = new CheckBox(activity);
                    box.setText(option.getText());
                    box.setChecked(option.isIs_default());
                    // Each checkbox writes its own option's flag, so several options can be true
                    // at once.
                    box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            option.setIs_default(isChecked);
                            activity.setHasChanges(true);
                        }
                    });
                    checkboxes.addView(box);
                }
            } else if (type.equals("dropdown")) {
                List<String> texts = new ArrayList<>();
                // The placeholder takes index 0, so option i sits at i + 1. selected stays 0 when
                // no option is a default, and the last default wins when there are several.
                texts.add(activity.getString(R.string.forms_select));
                int selected = 0;
                for (int i = 0; i < options.size(); i++) {
                    texts.add(options.get(i).getText());
                    if (options.get(i).isIs_default()) {
                        selected = i + 1;
                    }
                }
                // Removed while the adapter and selection are replaced, so the restored default is
                // not reported back. Choosing the placeholder later calls select(-1), which clears
                // every option.
                spinner.setOnItemSelectedListener(null);
                spinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, texts));
                spinner.setSelection(selected, false);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
                        select(index - 1);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        }

        /**
         * Makes the option at the index the only one chosen; -1 chooses none.
         */
        private void select(int index) {
            // With three options and index 1 only option 1 ends up true. The change flag is set
            // only when a flag actually flips, so choosing the current option again changes
            // nothing.
            for (int i = 0; i < field.getOptions().size(); i++) {
                ChoiceOptions option = field.getOptions().get(i);
                if (option.isIs_default() != (i == index)) {
                    option.setIs_default(i == index);
                    activity.setHasChanges(true);
                }
            }
        }

        private void bindAction(final String type) {
            int label;
            // Date and time show the stored answer; the other types below replace it with what
            // they show.
            String shown = field.getAnswer();
            switch (type) {
                case "date":
                    label = R.string.forms_pick_date;
                    break;
                case "time":
                    label = R.string.forms_pick_time;
                    break;
                case "image_upload":
                    label = R.string.forms_add_image;
                    shown = field.getUpload_image() == null ? null : field.getUpload_image().getName();
                    break;
                case "file_upload":
                    label = R.string.forms_add_file;
                    shown = field.getUpload_File();
                    break;
                case "location":
                    label = R.string.forms_get_location;
                    // Shows the looked-up address once one is set, else the "latitude,longitude"
                    // answer.
                    shown = field.getAddress() != null ? field.getAddress() : field.getAnswer();
                    break;
                default:
                    // Other types hide both views and get no click listener.
                    action.setVisibility(View.GONE);
                    value.setVisibility(View.GONE);
                    return;
            }
            action.setVisibility(View.VISIBLE);
            action.setText(label);
            // The value line is hidden when there is nothing to show, including null.
            value.setVisibility(TextUtils.isEmpty(shown) ? View.GONE : View.VISIBLE);
            value.setText(shown);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // type and position are captured at bind time; a later bind of this holder
                    // sets a new listener.
                    if (type.equals("date")) {
                        activity.showDatePicker(v, position);
                    } else if (type.equals("time")) {
                        activity.showTimePicker(v, position);
                    } else if (type.equals("image_upload")) {
                        activity.showImageSourceDialog(position);
                    } else if (type.equals("file_upload")) {
                        // The listener is told the position first, then the picker starts with the
                        // activity's request code, so its result returns to that activity.
                        listener.onFileUploadClick(v, position);
                        new MaterialFilePicker().withActivity(activity).withRequestCode(NewFormRenderActivity.FILE_PICK_REQUEST_CODE).start();
                    } else {
                        locate(position);
                    }
                }
            });
        }

        /**
         * Answers a location field with the last known position, "latitude,longitude", and looks
         * up its address in the background.
         */
        private void locate(final int position) {
            LocationManager manager = (LocationManager) activity.getSystemService(android.content.Context.LOCATION_SERVICE);
            Location location = null;
            // Without fine location permission location stays null and only the toast shows; no
            // permission is asked for here.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                // The last GPS fix is preferred, with the network provider as fallback; no new fix
                // is requested.
                location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null) {
                    location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            }
            if (location == null) {
                Toast.makeText(activity, R.string.forms_location_unavailable, Toast.LENGTH_SHORT).show();
                return;
            }
            final double latitude = location.getLatitude();
            final double longitude = location.getLongitude();
            // Latitude 12.5 and longitude 77.25 give the answer "12.5,77.25".
            field.setAnswer(latitude + "," + longitude);
            activity.setHasChanges(true);
            // Redrawn at once so the coordinates show before any address arrives.
            notifyItemChanged(position);
            // The address lookup can throw IOException, so it runs on its own thread and posts its
            // result by position through EventBus. On failure only the stack trace is printed and
            // the coordinates stay the answer.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        EventBus.getDefault().post(new GetAddressEvent(position,
                                LocationItem.findAddress(activity.getApplicationContext(), latitude, longitude)));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Skips the writes that bind makes itself.
            if (binding) {
                return;
            }
            // One watcher serves both boxes, so for a range both texts are read whatever box
            // changed.
            if (field.getField_type().equals("number_range")) {
                field.setNumberRangeFromText(answer.getText().toString());
                field.setNumberRangeToText(answerTo.getText().toString());
            } else {
                field.setAnswer(s.toString());
            }
            activity.setHasChanges(true);
        }
    }
}
