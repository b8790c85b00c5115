/*
 * TextView that can render a trailing part of its text at a second size, read from the
 * secondFontSize XML attribute.
 */
package com.garnevik.backcountrynavigator.xe.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.garnevik.backcountrynavigator.xe.R;

public class BCTextView extends AppCompatTextView {

    private float secondFontSize;

    public BCTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttr(context, attrs);

    }

    private void readAttr(Context context, AttributeSet attrs){
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BCTextView);
        // The default of 0 turns off the mixed sizing in setTextForDifferenceSize.
        secondFontSize = ta.getDimension(R.styleable.BCTextView_secondFontSize, 0);
        ta.recycle();
    }

    // Renders the text from the first occurrence of superscriptText to the end at secondFontSize.
    public void setTextForDifferenceSize(String text, String superscriptText){
        // A null text throws at contains; a null or empty marker, a zero second size, or a marker
        // not found in text sets the text unchanged.
        if(superscriptText == null || superscriptText.isEmpty() || secondFontSize == 0 || !text.contains(superscriptText)){
            setText(text);
            return;
        }
        Spannable sbn = new SpannableString(text);
        // The span size is a ratio of the second size to the current text size, both in pixels:
        // secondFontSize 12px with a 24px text size gives 0.5.
        float relativeSize = secondFontSize/this.getTextSize();
        RelativeSizeSpan rss = new RelativeSizeSpan(relativeSize);
        // For "25 km" with marker "km", indexOf gives 3, so the span covers indices 3 to 5.
        sbn.setSpan(rss, text.indexOf(superscriptText), text.length(), 0);
        setText(sbn);
    }
}
