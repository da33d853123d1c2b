package com.vellaza.language.model;

/**
 * The languages the app offers, in the order the language list shows them.
 */
public enum Language {
    ENGLISH("en", "English"),
    HINDI("hi", "\u0939\u093F\u0928\u094D\u0926\u0940");

    private final String code;
    private final String name;

    Language(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    /**
     * The language's name in itself, as the language list shows it.
     */
    public String getName() {
        return name;
    }

    /**
     * The language with this code; the first one (English) when no language was saved yet.
     */
    public static Language fromCode(String code) {
        for (Language language : values()) {
            if (language.code.equals(code)) {
                return language;
            }
        }
        return values()[0];
    }
}
