/*
 * Maps a mutable list of ListItem rows onto RecyclerView rows. getItemViewType picks a numeric
 * code from each item's class, createViewHolder inflates the layout for that code, and
 * onBindViewHolder fills the holder by testing the item's class again. The footer field points at
 * the FooterItem that setFooter appends to items, and removeFooter and updateFooter find it again
 * with indexOf. Each list change here is followed by a notify call, which keeps the RecyclerView's
 * positions in step with items.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.torinogranata.R;

import java.util.ArrayList;
import java.util.List;

import banners.LoadingRowFactory;
import items.FooterItem;
import items.HeaderItem;
import items.HeaderItem3;
import items.HeaderViewHolder;
import items.ListItem;
import holders.Header3ViewHolder;
import holders.FooterViewHolder;
import ui.ads.BannerAdView;
import utils.DateFormatter;

/**
 * Adapter over a mutable ListItem list with at most one trailing footer. Codes 990–994 in getItemViewType and
 * createViewHolder must match.
 */
public abstract class BaseItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public BaseViewHolder.ItemClickListener clickListener;

    public List<ListItem> items;
    public FooterItem footer;

    public BaseItemAdapter(List<ListItem> items) {
        this.items = items;
    }

    public BaseItemAdapter() {
        items = new ArrayList<>();
    }

    public abstract int getItemKind(int position);

    /**
     * Only codes 990, 991, 992 and 994 have a case. Any other code returns null, including the -1
     * that getItemViewType gives items of other classes.
     */
    public BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup viewGroup, int ofType)
    {
        BaseViewHolder viewHolder = null;
        View v;
        switch(ofType){
            case 990:
            {
                v = inflater.inflate(R.layout.common_separator_light, viewGroup, false);
                viewHolder = new HeaderViewHolder(v);
                break;
            }
            case 991:
            {
                v = inflater.inflate(R.layout.common_separator_sub, viewGroup, false);
                viewHolder = new Header3ViewHolder(v);
                break;
            }
            case 992:
            {
                v = inflater.inflate(R.layout.loading, viewGroup, false);
                viewHolder = new FooterViewHolder(v);
                break;
            }
            case 994:
            {
                v = inflater.inflate(R.layout.banner_default, viewGroup, false);
                viewHolder = new LoadingRowFactory.BannerHolder(v);
                break;
            }
        }

        return viewHolder;
    }

    public void clearItems() {
        // The count is read before clearing because getItemCount is 0 after clear(), and the
        // removal notice would then cover no rows.
        int itemCount = this.getItemCount();
        items.clear();
        notifyItemRangeRemoved(0, itemCount);
        // The footer left with the list, so the reference is dropped; otherwise setFooter would
        // take its update path for a row that is gone.
        footer = null;
    }

    public void removeFooter() {
        if (footer != null) {
            // The position is looked up on each call rather than stored, because the public list
            // can change around the footer.
            int footerIndex = items.indexOf(footer);
            items.remove(footerIndex);
            notifyItemRangeRemoved(footerIndex, 1);
            footer = null;
        }
    }

    public void updateFooter(String text) {
        if (footer != null) {
            int footerIndex = this.items.indexOf(footer);
            FooterItem footerItem = (FooterItem)items.get(footerIndex);
            // The new text must be non-null because it is trimmed, so " Loading " is shown as
            // "Loading". A footer created by setFooter keeps its text as given.
            footerItem.text = text.trim();
            this.notifyItemChanged(footerIndex);
        }
    }

    public boolean hasClickListener() {
        return (clickListener != null);
    }

    /**
     * The footer is created only once. Later calls go through updateFooter, so these calls never
     * add a second footer.
     */
    public void setFooter(String text) {
        if (footer != null) {
            updateFooter(text);
        } else {
            footer = new FooterItem(text);
            // It is appended at the end, so the footer stays the last row until something else is
            // added to items.
            items.add(footer);
            int footerIndex = items.indexOf(footer);
            this.notifyItemInserted(footerIndex);
        }
    }

    /**
     * The footer is removed first, then pos may be at most the new count. With [x, y, footer],
     * inserting at 2 puts the item last, because the count falls to 2.
     */
    public void insertItem(ListItem item, int pos) {
        removeFooter();

        // A pos past the count is ignored with no insertion and no notice. With two items, pos 3
        // does nothing.
        if (getItemCount() >= pos) {
            items.add(pos, item);
            notifyItemRangeInserted(pos, 1);
        }
    }

    public ListItem getItem(int pos) {
        // Any pos at or past the end returns null instead of throwing; for example, pos 5 on a
        // three-item list.
        return pos < items.size() ? items.get(pos) : null;
    }

    @Override
    public int getItemViewType(int position)
    {
        // HeaderItem3 is tested before HeaderItem, so an item that matches both gets 991.
        ListItem item = items.get(position);
        if (item instanceof HeaderItem3) {
            return 991;
        } else if (item instanceof HeaderItem) {
            return 990;
        } else if (item instanceof FooterItem) {
            return 992;
        } else if(item instanceof BannerAdView) {
            return 994;
        } else
            return -1;
    }

    @Override
    public int getItemCount()
    {
        // items is null only if the list constructor received null, and then the adapter shows no
        // rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        // The casts below rely on createViewHolder having built the holder type that matches this
        // item's class.
        ListItem item = items.get(position);
        if(item instanceof HeaderItem3) {
            Header3ViewHolder headerViewHolder = (Header3ViewHolder)viewHolder;
            HeaderItem3 headerItem = (HeaderItem3)item;

            if (headerItem.date != null) {
                Context context = headerViewHolder.itemView.getContext();
                String text = "";
                // If formatting fails, the exception is swallowed and the header shows empty text
                // instead of failing the bind.
                try {
                    text = DateFormatter.formatDate(headerItem.date, context);
                } catch (Exception ignore) {}
                headerViewHolder.textView.setText(text);
            } else {
                headerViewHolder.textView.setText(headerItem.text);
            }
        }

        if(item instanceof HeaderItem) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder)viewHolder;
            HeaderItem headerItem = (HeaderItem)item;
            headerViewHolder.textView.setText(headerItem.text);
        }

        if(item instanceof FooterItem) {
            FooterViewHolder footerViewHolder = (FooterViewHolder)viewHolder;
            FooterItem footerItem = (FooterItem)item;
            footerViewHolder.textView.setText(footerItem.text);
        }

        if(item instanceof BannerAdView) {
            LoadingRowFactory.bind((LoadingRowFactory.BannerHolder)viewHolder, (BannerAdView)item);
        }
    }
}
