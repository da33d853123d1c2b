/*
 * Keeps draft answers in the "draft" table of form_drafts.db, one row per form and field.
 * saveAnswer writes one FormFieldModel, getAnswers rebuilds a form's rows with the same field
 * mapping in rowid order, and deleteAnswers removes every row of a form.
 */
package com.vellaza.formbuilderlib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vellaza.formbuilderlib.model.FormFieldModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Draft answers of forms in SQLite: one row a field, kept in the order the fields were saved.
 * FormFieldModel carries the form id as limit, the field id as padding, the field type as hint
 * and the answer as label.
 */
public class DraftStore extends SQLiteOpenHelper {

    public DraftStore(Context context) {
        super(context, "form_drafts.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Saving the same form and field again replaces the old row. SQLite's REPLACE deletes the
        // old row and inserts a new one with a new rowid, so a re-saved field moves to the end of
        // the order.
        db.execSQL("CREATE TABLE draft (prapatra_id INTEGER, field_id INTEGER, field_type TEXT, answer TEXT,"
                + " UNIQUE (prapatra_id, field_id) ON CONFLICT REPLACE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean saveAnswer(FormFieldModel item) {
        ContentValues values = new ContentValues();
        values.put("prapatra_id", item.getLimit());
        values.put("field_id", item.getPadding());
        values.put("field_type", item.getHint());
        values.put("answer", item.getLabel());
        // insert returns -1 when the row could not be written, which becomes false here.
        return getWritableDatabase().insert("draft", null, values) != -1;
    }

    public List<FormFieldModel> getAnswers(int prapatraId) {
        List<FormFieldModel> answers = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query("draft", new String[]{"field_id", "field_type", "answer"},
                "prapatra_id = ?", new String[]{String.valueOf(prapatraId)}, null, null, "rowid");
        while (cursor.moveToNext()) {
            FormFieldModel item = new FormFieldModel();
            // The form id is not read back from the row; the argument is put into every item
            // instead.
            item.setLimit(prapatraId);
            item.setPadding(cursor.getInt(0));
            item.setHint(cursor.getString(1));
            item.setLabel(cursor.getString(2));
            answers.add(item);
        }
        // Closed only after every row has been copied into the list.
        cursor.close();
        return answers;
    }

    public void deleteAnswers(int prapatraId) {
        // Removes the whole draft of one form; other forms' rows are kept.
        getWritableDatabase().delete("draft", "prapatra_id = ?", new String[]{String.valueOf(prapatraId)});
    }
}
