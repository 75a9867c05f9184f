/*
 * Base RecyclerView holder that turns taps on its whole row into ItemClickListener calls carrying
 * the row position. Taps are reported only after bindClickListener has run. That method stores the
 * listener, makes the holder the row's click handler and gives the row the theme's selectable
 * highlight.
 */
package app.ui;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.torinogranata.R;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
{

    public BaseViewHolder(View view)
    {
        super(view);
    }

    public interface ItemClickListener
    {
        void onItemClick(View view, int pos);
    }

    public ItemClickListener clickListener;

    @Override
    public void onClick(View view)
    {
        // The layout position is read at tap time, so it reflects any moves since the row was
        // bound.
        if (clickListener != null) { clickListener.onItemClick(view, getLayoutPosition()); }
    }

    public void bindClickListener(ItemClickListener listener)
    {
        clickListener = listener;
        itemView.setOnClickListener(this);

        // A CardView keeps its card background, so the highlight goes in its foreground; other
        // rows take it as their background.
        if (!(itemView instanceof CardView)) {
            TypedValue outValue = new TypedValue();
            itemView.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            itemView.setBackgroundResource(outValue.resourceId);
        } else {
            int[] attrs = new int[]{R.attr.selectableItemBackground};
            TypedArray typedArray = itemView.getContext().obtainStyledAttributes(attrs);
            Drawable backgroundDrawable = typedArray.getDrawable(0);
            ((CardView)itemView).setForeground(backgroundDrawable);
            typedArray.recycle();
        }
    }
}
