/*
 * A button whose font comes from the text_style XML attribute and is resolved through FontManager
 * to a sans-serif typeface. setType lets code change the font later using the same integer values.
 */
package com.vellaza.language.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.vellaza.language.R;
import com.vellaza.language.core.FontManager;
import com.vellaza.language.core.TypefaceStyle;

/**
 * A Button in the library's font styles, chosen through the <code>text_style</code> attribute.
 */
public class ApplicationButton extends AppCompatButton {

    public ApplicationButton(Context context) {
        this(context, null);
    }

    public ApplicationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewStyle);
        // A missing attribute, or the null attrs passed by the one-argument constructor, reads as
        // 0, the regular style.
        setType(typedArray.getInt(R.styleable.TextViewStyle_text_style, 0));
        typedArray.recycle();
    }

    /**
     * Sets the font from a text_style value.
     */
    public void setType(int typeValue) {
        setTypeface(FontManager.getTypefaceStyle(typeValue));
    }

    public void setTypeface(TypefaceStyle typefaceStyle) {
        // This resolves to the framework's setTypeface(Typeface) overload, not back to this
        // method.
        setTypeface(FontManager.getTypeface(getContext(), typefaceStyle));
    }
}
