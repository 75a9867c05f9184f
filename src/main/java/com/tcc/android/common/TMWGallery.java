/*
 * A Gallery with only the XML constructor, so the layout can name it; it adds no behaviour of its
 * own.
 */
package com.tcc.android.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The photo viewer's horizontal gallery (layout gallery_container, id gallery2).
 */
public class TMWGallery extends Gallery {

    public TMWGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
