/*
 * A GridView with only the XML constructor, so it can be inflated from layouts but adds no
 * behaviour of its own.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView base of the grids declared in layouts.
 */
public class BaseGridView extends GridView {

    public BaseGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
