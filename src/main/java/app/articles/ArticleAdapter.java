/*
 * Maps each item of an article's list to a view type by its class, inflates a layout for that type
 * and binds the item's fields into it. Any class it does not know goes to BaseItemAdapter for both
 * steps. Body and title sizes come from textSp, which prepareTextSize sets from textSize, so a
 * changed textSize takes effect only after prepareTextSize and a rebind. Related rows get a
 * divider through getItemKind.
 */
package app.articles;

import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.tcc.android.torinogranata.R;

import app.feed.ArticleContent;
import app.feed.ImageHolder;
import app.feed.LabelItem;
import app.feed.LinkItem;
import app.feed.MediaItem;
import app.feed.SectionContent;
import app.holders.MatchViewBinder;
import app.ui.BaseItemAdapter;
import app.ui.BaseViewHolder;

import items.ListItem;

import model.LineupHeader;
import model.MatchData;

import views.PairViewHolder;

/**
 * Rows of one article: title, image, body text at the chosen size, media, links, line-ups and
 * related articles, plus the base adapter's headers, footer and banners.
 */
public class ArticleAdapter extends BaseItemAdapter {

    /**
     * Type ids 1 to 8 belong to this adapter's own rows; any other id is passed to
     * createViewHolder.
     */
    private static final int TITLE = 1;
    private static final int IMAGE = 2;
    private static final int TEXT = 3;
    private static final int MEDIA = 4;
    private static final int LINK = 5;
    private static final int PLAYERS = 6;
    private static final int LINEUP_HEADER = 7;
    private static final int RELATED = 8;

    /**
     * The text size preference: "0", "1" or "2"; anything else reads as "0".
     */
    public String textSize;
    /**
     * Body size in sp, read at bind time; the constructor sets it, so it is never left at 0.
     */
    public float textSp;

    public ArticleAdapter(String textSize) {
        this.textSize = textSize;
        prepareTextSize();
    }

    /**
     * Turns textSize into the body size in sp; the title is 6 sp larger.
     */
    public void prepareTextSize() {
        // Example: "1" gives a 19 sp body and a 25 sp title; null or "5" give 16 and 22.
        if ("2".equals(textSize)) textSp = 22;
        else if ("1".equals(textSize)) textSp = 19;
        else textSp = 16;
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in this order and the first match wins, so an item that is an instance of
        // two of these classes gets the earlier type.
        ListItem item = items.get(position);
        if (item instanceof LabelItem) return TITLE;
        if (item instanceof ImageHolder) return IMAGE;
        if (item instanceof ArticleContent) return TEXT;
        if (item instanceof MediaItem) return MEDIA;
        if (item instanceof LinkItem) return LINK;
        if (item instanceof MatchData) return PLAYERS;
        if (item instanceof LineupHeader) return LINEUP_HEADER;
        if (item instanceof SectionContent) return RELATED;
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        BaseViewHolder vh;
        // Title, image, text, player and line-up header holders are returned at once, so only
        // media, link and related rows reach the click listener below.
        switch (viewType) {
            case TITLE:
                return new RowHolder(inflater.inflate(R.layout.article_title, parent, false));
            case IMAGE:
                return new RowHolder(inflater.inflate(R.layout.article_image, parent, false));
            case TEXT:
                return new RowHolder(inflater.inflate(R.layout.article_text, parent, false));
            case MEDIA:
                vh = new RowHolder(inflater.inflate(R.layout.article_media_row, parent, false));
                break;
            case LINK:
                vh = new RowHolder(inflater.inflate(R.layout.article_link_row, parent, false));
                break;
            case PLAYERS:
                return new MatchViewBinder.MatchHolder(inflater.inflate(R.layout.player_row, parent, false));
            case LINEUP_HEADER:
                return new PairViewHolder(inflater.inflate(R.layout.modulo_row, parent, false), this);
            case RELATED:
                vh = new RowHolder(inflater.inflate(R.layout.article_related_row, parent, false));
                break;
            default:
                return createViewHolder(inflater, parent, viewType);
        }
        // The listener is attached only here, at creation, so each of these holders keeps the
        // listener it was made with.
        if (hasClickListener()) vh.bindClickListener(clickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding branches on the item's class in the same order as getItemViewType, so each cast
        // matches the holder created for that type.
        ListItem item = items.get(position);
        if (item instanceof LabelItem) {
            RowHolder h = (RowHolder) holder;
            h.text.setText(((LabelItem) item).label);
            // The title follows the body size: a 16 sp body gives a 22 sp title.
            h.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSp + 6);
        } else if (item instanceof ImageHolder) {
            RowHolder h = (RowHolder) holder;
            ImageHolder image = (ImageHolder) item;
            // A null bitmap both hides and clears the image, so a recycled holder shows no stale
            // picture.
            h.image.setVisibility(image.image != null ? View.VISIBLE : View.GONE);
            h.image.setImageBitmap(image.image);
        } else if (item instanceof ArticleContent) {
            RowHolder h = (RowHolder) holder;
            h.text.setText(((ArticleContent) item).parseContent());
            h.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSp);
            // LinkMovementMethod makes any link spans in the parsed content respond to taps.
            h.text.setMovementMethod(LinkMovementMethod.getInstance());
        } else if (item instanceof MediaItem) {
            RowHolder h = (RowHolder) holder;
            MediaItem media = (MediaItem) item;
            h.text.setText(media.caption != null ? media.caption : "");
            if (media.url != null && media.url.length() > 0) {
                Picasso.with(h.itemView.getContext()).load(media.url).into(h.image);
            } else {
                // With no URL the drawable is cleared, so a recycled row does not keep the last
                // loaded image.
                h.image.setImageDrawable(null);
            }
        } else if (item instanceof LinkItem) {
            ((RowHolder) holder).text.setText(((LinkItem) item).title);
        } else if (item instanceof MatchData) {
            MatchViewBinder.bindMatch((MatchViewBinder.MatchHolder) holder, (MatchData) item);
        } else if (item instanceof LineupHeader) {
            PairViewHolder h = (PairViewHolder) holder;
            LineupHeader header = (LineupHeader) item;
            h.first.setText(header.title != null ? header.title : "");
            h.second.setText(header.subtitle != null ? header.subtitle : "");
        } else if (item instanceof SectionContent) {
            RowHolder h = (RowHolder) holder;
            SectionContent related = (SectionContent) item;
            h.text.setText(related.title);
            // An empty dateLabel falls back to timeLabel.
            h.date.setText(related.dateLabel.length() > 0 ? related.dateLabel : related.timeLabel);
            if (related.thumb != null && related.thumb.length() > 0) {
                Picasso.with(h.itemView.getContext()).load(related.thumb).into(h.image);
            } else {
                // Rows without a thumb show the photo_empty placeholder instead of a stale image.
                h.image.setImageResource(R.drawable.photo_empty);
            }
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * A thin divider between two related articles, none elsewhere.
     */
    @Override
    public int getItemKind(int position) {
        // Example: for rows [text, related, related, link] only position 2 returns 1; position 0
        // never does, because it has no row before it.
        if (position > 0 && getItem(position - 1) instanceof SectionContent && getItem(position) instanceof SectionContent)
            return 1;
        return 0;
    }

    /**
     * One holder for the article's own rows; a view the row's layout lacks stays null.
     */
    public static class RowHolder extends BaseViewHolder {
        public final TextView text;
        public final TextView date;
        public final ImageView image;

        public RowHolder(View view) {
            super(view);
            text = view.findViewById(R.id.text);
            date = view.findViewById(R.id.date);
            image = view.findViewById(R.id.image);
        }
    }
}
