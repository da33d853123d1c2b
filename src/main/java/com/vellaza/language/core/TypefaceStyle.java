package com.vellaza.language.core;

/**
 * The font styles of the text_style attribute, by its value.
 */
public enum TypefaceStyle {
    REGULAR, LIGHT, MEDIUM, BOLD, ITALIC
}
