package com.vellaza.formbuilderlib.common;

/**
 * The address found for the location answered at a position of the form; null when none was found.
 */
public class GetAddressEvent {
    private final int position;
    private final String address;

    public GetAddressEvent(int position, String address) {
        this.position = position;
        this.address = address;
    }

    public int getPosition() {
        return position;
    }

    public String getAddress() {
        return address;
    }
}
