/* Stand-in for Proteus's Styles: named styles, each a map of attribute name to value. */
package com.flipkart.android.proteus.toolbox;

import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

public class Styles extends HashMap<String, Map<String, JsonElement>> {
}
