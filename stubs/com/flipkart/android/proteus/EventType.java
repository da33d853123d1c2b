/* Stand-in for Proteus's (flipkart-incubator/proteus 4.x) EventType: the events a JSON layout can bind. */
package com.flipkart.android.proteus;

public enum EventType {
    OnClick
}
