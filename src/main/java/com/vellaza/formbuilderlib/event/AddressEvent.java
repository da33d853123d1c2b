package com.vellaza.formbuilderlib.event;

/**
 * The address that replaces a location answer of a submission; position counts from 1.
 */
public class AddressEvent {
    private final int position;
    private final String answer;

    public AddressEvent(int position, String answer) {
        this.position = position;
        this.answer = answer;
    }

    public int getPosition() {
        return position;
    }

    public String getAnswer() {
        return answer;
    }
}
