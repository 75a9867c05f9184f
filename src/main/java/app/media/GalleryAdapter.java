/*
 * Shows Article items as gallery cards in a RecyclerView and leaves every other item type to
 * BaseItemAdapter. getItemViewType tags Articles as type 1. onCreateViewHolder builds a clickable
 * TitleItemHolder for that type, and onBindViewHolder fills it. Tapping a card opens
 * GridGalleryActivity with the whole Article attached.
 */
package app.media;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.common.media.GridGalleryActivity;
import com.tcc.android.torinogranata.R;

import app.ui.BaseItemAdapter;
import app.ui.BaseViewHolder;
import app.viewholders.TitleItemHolder;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import items.ListItem;

public class GalleryAdapter extends BaseItemAdapter implements BaseViewHolder.ItemClickListener {

    @Override
    public int getItemKind(int position) {
        return 0;
    }

    @Override
    public void onItemClick(View v, int position) {
        ListItem item = getItem(position);

        // Taps on non-Article rows do nothing.
        if (item instanceof Article) {
            Article a = (Article) item;
            Intent intent = new Intent(v.getContext(), GridGalleryActivity.class);
            // The Article travels whole under the key "gallery_container", which only compiles
            // because Article is Serializable or Parcelable.
            intent.putExtra("gallery_container",a);

            v.getContext().startActivity(intent);
        }
    }

    public GalleryAdapter() {
        super();
    }

    public GalleryAdapter(List<ListItem> items) {
        super(items);
    }

    @Override
    public int getItemViewType(int position) {
        ListItem item = items.get(position);

        if (item instanceof Article) {
            // Type 1 must match case 1 in onCreateViewHolder, or the cast in onBindViewHolder
            // fails.
            return 1;
        }

        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListItem item = items.get(position);
        if (item instanceof Article) {
            TitleItemHolder card = (TitleItemHolder) holder;
            Context ctx = card.itemView.getContext();
            Article album = (Article) items.get(position);
            // A missing start date shows an empty label; otherwise it shows day and short month in
            // the device locale.
            card.dataView.setText(album.startDate == null ? "" : new SimpleDateFormat("dd MMM", Locale.getDefault()).format(album.startDate));
            card.titleView.setText(album.description);
            // notes must not be null; the parser sets it to "" for titles without brackets.
            card.subtitleView.setText(album.notes.toUpperCase(Locale.getDefault()));
            Picasso.with(ctx).load(album.code).into(card.thumbView, null);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        BaseViewHolder holder = null;

        // Crea i view holder
        switch (viewType) {
            case 1: {
                View v = inflater.inflate(R.layout.gallery_card, parent, false);
                holder = new TitleItemHolder(v);
                holder.bindClickListener(this);
                break;
            }
            default: {
                // Other view types get the base adapter's holders.
                holder = createViewHolder(inflater, parent, viewType);
                break;
            }
        }

        return holder;
    }
}
