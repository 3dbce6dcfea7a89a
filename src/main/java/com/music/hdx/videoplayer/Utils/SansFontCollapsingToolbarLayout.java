/*
 * A CollapsingToolbarLayout whose expanded and collapsed titles both use a bold typeface. The
 * typeface is fetched through TypefaceHelper by the name stored in R.string.sans_bold, and each of
 * the three constructors applies it right after super.
 */
package com.music.hdx.videoplayer.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.CollapsingToolbarLayout;
import android.util.AttributeSet;

import com.music.hdx.videoplayer.R;

public class SansFontCollapsingToolbarLayout extends CollapsingToolbarLayout {

    public SansFontCollapsingToolbarLayout(Context context) {
        super(context);
        applyTypeface(context);
    }

    public SansFontCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
    }

    public SansFontCollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface(context);
    }

    private void applyTypeface(Context context) {
        Typeface boldTypeface = com.afollestad.materialdialogs.util.TypefaceHelper.get(context, getResources().getString(R.string.sans_bold));


        setExpandedTitleTypeface(boldTypeface);
        setCollapsedTitleTypeface(boldTypeface);

    }

    /**
     * Sets the title from a string resource.
     *
     * @param title string resource id of the title
     */
    public void setTitle(int title) {
        // Looks the id up in the context's resources and passes the text to the CharSequence
        // overload; an unknown id throws Resources.NotFoundException.
        this.setTitle(getContext().getString(title));
    }

}
