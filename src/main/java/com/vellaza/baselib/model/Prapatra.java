/*
 * Gson model of one form field: the server fills the question, field type, options, default,
 * limits and number range, and the app sets the answer, address and upload file name before
 * sending. The picked image travels outside JSON, and the two number range texts and the two check
 * flags hold the form screen's state for this field.
 */
package com.vellaza.baselib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.List;

/**
 * One field of a form as the server sends it (question, type, options, limits, default), with the
 * answer the user gives and the flags and values the form screen keeps while it is filled in.
 */
public class Prapatra {

    @SerializedName(value = "id")
    @Expose
    private int id;
    @SerializedName(value = "field_type")
    @Expose
    private String field_type;
    @SerializedName(value = "question")
    @Expose
    private String question;
    @SerializedName(value = "question_image")
    @Expose
    private String question_image;
    /**
     * A Boolean, so it is null when the server leaves out "required"; unboxing it without a null
     * check throws NullPointerException.
     */
    @SerializedName(value = "required")
    @Expose
    private Boolean required;
    @SerializedName(value = "options")
    @Expose
    private List<ChoiceOptions> options;
    @SerializedName(value = "default_value")
    @Expose
    private String default_value;
    /**
     * 0 when the server sends no limit.
     */
    @SerializedName(value = "character_limit")
    @Expose
    private int character_limit;
    /**
     * "max", "min", "fix", "range" (checked against number_range) or "free".
     */
    @SerializedName(value = "character_limit_type")
    @Expose
    private String character_limit_type;
    /**
     * Null when the key is absent, so read its entries only after a null check.
     */
    @SerializedName(value = "number_range")
    @Expose
    private List<Integer> number_range;
    /**
     * Exposed, so the user's answer goes out with the rest of the field; it is also what
     * DatePickerFragment parses as a year-month-day date.
     */
    @SerializedName(value = "answer")
    @Expose
    private String answer;
    @SerializedName(value = "address")
    @Expose
    private String address;
    @SerializedName(value = "upload_file")
    @Expose
    private String upload_File;
    /**
     * Local image picked for an image_upload field; sent as an attachment, not in JSON.
     */
    private transient File upload_image;
    private String numberRangeFromText;
    private String numberRangeToText;
    private boolean is_mandatory_check;
    private boolean is_minmax_check;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getField_type() {
        return field_type;
    }

    public void setField_type(String field_type) {
        this.field_type = field_type;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestion_image() {
        return question_image;
    }

    public Boolean getRequired() {
        return required;
    }

    public List<ChoiceOptions> getOptions() {
        return options;
    }

    public String getDefault_value() {
        return default_value;
    }

    public int getCharacter_limit() {
        return character_limit;
    }

    public String getCharacter_limit_type() {
        return character_limit_type;
    }

    public List<Integer> getNumber_range() {
        return number_range;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUpload_File() {
        return upload_File;
    }

    public void setUpload_File(String upload_File) {
        this.upload_File = upload_File;
    }

    public File getUpload_image() {
        return upload_image;
    }

    /**
     * Kept only in memory: a transient field is left out of Gson output and Java serialization
     * alike.
     */
    public void setUpload_image(File upload_image) {
        this.upload_image = upload_image;
    }

    public String getNumberRangeFromText() {
        return numberRangeFromText;
    }

    public void setNumberRangeFromText(String numberRangeFromText) {
        this.numberRangeFromText = numberRangeFromText;
    }

    public String getNumberRangeToText() {
        return numberRangeToText;
    }

    public void setNumberRangeToText(String numberRangeToText) {
        this.numberRangeToText = numberRangeToText;
    }

    public boolean isIs_mandatory_check() {
        return is_mandatory_check;
    }

    public void setIs_mandatory_check(boolean is_mandatory_check) {
        this.is_mandatory_check = is_mandatory_check;
    }

    public boolean isIs_minmax_check() {
        return is_minmax_check;
    }

    public void setIs_minmax_check(boolean is_minmax_check) {
        this.is_minmax_check = is_minmax_check;
    }
}
