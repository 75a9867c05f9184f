/*
 * Draws list separators in a RecyclerView according to an item kind that
 * BaseItemAdapter.getItemKind reports for each adapter position. getItemOffsets reserves space
 * above or below a row. onDraw paints into the space above rows of kinds 1, 2 and 3, while kinds 4
 * to 7 only get spacing. The parent's adapter must be a BaseItemAdapter, because both methods cast
 * it.
 */
package app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.torinogranata.R;

/**
 * Divider class to manage separators between different objects
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Theme attribute for the platform list divider, read once in the constructor.
     */
    public static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    public final int padding;
    public final Drawable divider, customDivider;

    public DividerItemDecoration(Context context) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        // The standard divider, used for kinds 1 and 3.
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();

        // Drawable for kind 2 separators.
        customDivider =  androidx.core.content.res.ResourcesCompat.getDrawable(context.getResources(),R.drawable.list_divider_custom,null);

        // Base spacing unit. Kinds 5, 7 and 3 use it doubled.
        padding = (int) context.getResources().getDimension(R.dimen.paddingMaterial);
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder item = parent.getChildViewHolder(view);
        int position =-1;
        // A position of -1 marks a row being removed or not yet bound. Such rows get no offset.
        if(null!= item) position = item.getAdapterPosition();
        if(position!= -1) {
            // offsets depend on the adapter's item view type
            int type = ((BaseItemAdapter)parent.getAdapter()).getItemKind(position);
            // Kinds 4 and 5 add space above the row (1x and 2x padding), kinds 6 and 7 add it
            // below.
            if (type == 4) outRect.set(0, padding, 0, 0);
            if (type == 5) outRect.set(0, padding * 2, 0, 0);
            if (type == 6) outRect.set(0, 0, 0, padding);
            if (type == 7) outRect.set(0, 0, 0, padding * 2);
            if (type == 1) {
                // insert padding to increase space between 2 items on the list
                outRect.set(0, divider.getIntrinsicHeight(), 0, 0);
            }
            if (type == 2) {
                // insert padding to increase space between 2 items on the list
                outRect.set(0, customDivider.getIntrinsicHeight(), 0, 0);
            }
            // Example: with a padding of 16 and a divider height of 2, the row gets 34 pixels
            // above it.
            if (type == 3) {
                // insert padding to increase space between 2 sections in the list
                outRect.set(0, padding * 2 + divider.getIntrinsicHeight(), 0, 0);
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        final int left = parent.getPaddingLeft();
        // Dividers span the list width inside its horizontal padding.
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            RecyclerView.ViewHolder item = parent.getChildViewHolder(child);
            int position =-1;
            if(null!= item) position = item.getAdapterPosition();
            if(position!= -1) {
                int type = ((BaseItemAdapter)parent.getAdapter()).getItemKind(position);
                // Only kinds 1 to 3 draw. Each divider sits in the gap that getItemOffsets
                // reserved above the row.
                if (type == 1 || type == 2 || type == 3) {
                    if (type == 1) {
                        int top = child.getTop() - divider.getIntrinsicHeight();
                        int bottom = top + divider.getIntrinsicHeight();

                        divider.setBounds(left, top, right, bottom);
                        divider.draw(c);
                    }
                    if (type == 2) {
                        int top = child.getTop() - customDivider.getIntrinsicHeight();
                        int bottom = top + customDivider.getIntrinsicHeight();

                        customDivider.setBounds(left, top, right, bottom);
                        customDivider.draw(c);
                    }
                    if (type == 3) {
                        // Example: with a padding of 16 and a divider height of 2, the divider
                        // spans from child top minus 18 to child top minus 16, centred in the
                        // 34-pixel gap and inset 32 pixels on each side.
                        int top = child.getTop() - (padding + divider.getIntrinsicHeight());
                        int bottom = top + divider.getIntrinsicHeight();
                        // Draw the divider
                        divider.setBounds(left + (2 * padding), top, right - (2 * padding), bottom);
                        divider.draw(c);
                    }
                }
            }
        }
    }
}
