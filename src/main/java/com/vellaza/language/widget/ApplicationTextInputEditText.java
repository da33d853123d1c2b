/*
 * Text input field that sets its typeface from FontManager when built and lets code change it
 * later. Each constructor calls init after super, and init maps the integer text_style attribute
 * through FontManager.getTypefaceStyle to a TypefaceStyle and then to a Typeface. setType and the
 * TypefaceStyle overload of setTypeface follow the same path for callers in code.
 */
package com.vellaza.language.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.TextInputEditText;
import android.util.AttributeSet;

import com.vellaza.language.R;
import com.vellaza.language.core.FontManager;
import com.vellaza.language.core.TypefaceStyle;

/**
 * A TextInputEditText which supports the custom font types provided by the library
 * through the <code>text_style</code> attribute of <code>TextViewStyle</code>
 */
public class ApplicationTextInputEditText extends TextInputEditText {

    public ApplicationTextInputEditText(Context context) {
        super(context);

        init(null, 0);
    }

    public ApplicationTextInputEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        init(attributeSet, 0);
    }

    public ApplicationTextInputEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(attrs, defStyle);
    }

    /**
     * When text_style is absent, the constructor's defStyle is used as the style number, so the
     * one- and two-argument constructors fall back to style 0. The TypedArray is recycled after
     * reading, as the framework requires.
     */
    private void init(AttributeSet attrs, int defStyle) {
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.TextViewStyle, defStyle, 0);

        int styleValue = typedArray.getInt(R.styleable.TextViewStyle_text_style, defStyle);
        TypefaceStyle typefaceStyle = FontManager.getTypefaceStyle(styleValue);

        setTypeface(FontManager.getTypeface(getContext(), typefaceStyle));

        typedArray.recycle();
    }


    /**
     * Takes the same integer values as the text_style attribute.
     */
    public void setType(int typeValue) {
        TypefaceStyle typefaceStyle = FontManager.getTypefaceStyle(typeValue);
        setTypeface(FontManager.getTypeface(getContext(), typefaceStyle));
    }

    /**
     * Overloads the framework setTypeface(Typeface) so callers can pass a TypefaceStyle.
     */
    public void setTypeface(TypefaceStyle typefaceStyle) {
        setTypeface(FontManager.getTypeface(getContext(), typefaceStyle));
    }
}
