/*
 * Renders a mixed feed of articles, two kinds of header, match results and loading or banner rows
 * in a RecyclerView, and hands any other item to BaseItemAdapter. getItemViewType,
 * onCreateViewHolder and onBindViewHolder each repeat the same instanceof tests, so the holder
 * cast in a bind always matches the holder made for that view type. The public layoutMode and
 * titleColored fields are read on every call, so rows already on screen show a change only after
 * they are rebound. getItemKind gives each row a separator code that depends on the row above it.
 */
package app.articles;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.torinogranata.R;

import app.articlerows.ArticleViewHolder;
import banners.LoadingRowFactory;
import app.feed.ArticleContent;
import app.holders.ResultViewBinder;
import items.HeaderItem1;
import items.HeaderItem2;
import items.HeaderViewHolder;
import views.SeparatorViewHolder;
import items.ListItem;
import app.match.MatchData;
import app.ui.BaseItemAdapter;
import app.ui.BaseViewHolder;
import com.squareup.picasso.Picasso;
import ui.ads.BannerAdView;

import java.util.List;
import java.util.Locale;

public class FeedAdapter extends BaseItemAdapter {

  /**
   * View type ids. They must stay distinct from 994 and from any type the base adapter returns,
   * because onCreateViewHolder switches on all of them together.
   */
  private static final int HEADER_1 = 1;
  private static final int CONTENT_TYPE = 2;
  private static final int H_RESULT_TYPE = 3;
  private static final int V_RESULT_TYPE = 4;
  private static final int HEADER_2 = 5;
  /**
   * Values below 3 select the normal match row and values of 3 or more the light one. Value 1 also
   * picks LoadingRowFactory's holder for type 994 and adds separators after banners in
   * getItemKind.
   */
  public int layoutMode = 0;
  /**
   * When false, every title uses the plain style whatever its titleColor is.
   */
  public boolean titleColored = true;

  public FeedAdapter() {
  }

  public FeedAdapter(List<ListItem> feed) {
    super(feed);
  }

  /**
   * Articles are tested first, and match data is split on layoutMode. For example, layoutMode 2
   * gives H_RESULT_TYPE (3) and layoutMode 3 gives V_RESULT_TYPE (4). Unmatched items fall to the
   * base adapter's type.
   */
  @Override public int getItemViewType(int position) {
    ListItem item = items.get(position);

    if (item instanceof ArticleContent) return CONTENT_TYPE;
    if (item instanceof HeaderItem1) return HEADER_1;
    if (item instanceof HeaderItem2) return HEADER_2;
    if (item instanceof MatchData && layoutMode < 3) return H_RESULT_TYPE;
    if (item instanceof MatchData && layoutMode >= 3) return V_RESULT_TYPE;
    return super.getItemViewType(position);
  }

  /**
   * Each branch casts the holder that onCreateViewHolder built for the type that getItemViewType
   * chose, so the instanceof tests here must be kept in step with those in getItemViewType.
   */
  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ListItem item = items.get(position);
    if (item instanceof ArticleContent) {
      ArticleViewHolder articleHolder = (ArticleViewHolder) holder;
      ArticleContent content = (ArticleContent) item;
      boolean isTitleColored = titleColored;
      Context ctx = articleHolder.itemView.getContext();

      // The thumbnail URL is read from the caption field.
      String thumbUrl = content.caption;

      // When there is no URL the placeholder drawable is set, which also replaces the image left
      // in a recycled holder.
      if (thumbUrl != null) {
        Picasso.with(ctx).load(thumbUrl).into(articleHolder.thumbnail, null);
      } else {
        articleHolder.thumbnail.setImageResource(R.drawable.photo_empty_logo);
      }

      StringBuilder dateText = new StringBuilder();
      // isToday checks the publish time against the current day. For example, timeLabel "10:30"
      // and category "Calcio" give "10:30 CALCIO", and an older article shows its dateLabel
      // instead. publishDate and category must be non-null.
      if (DateUtils.isToday(content.publishDate.getTime())) {
        dateText.append(content.timeLabel);
      } else {
        dateText.append(content.dateLabel);
      }
      dateText.append(" ").append(content.category.toUpperCase(Locale.getDefault()));
      articleHolder.dateView.setText(dateText.toString());

      // drawable resource shown beside the date, chosen by the article type
      int drawableRight = 0;
      // Only the strings "1" to "7" set an icon, and at most one test can match, so the order of
      // the tests does not matter. Any other value leaves 0, which clears the icon on a recycled
      // view.
      if (!content.getStringOrZero().isEmpty() && content.getStringOrZero().equals("1")) {
        drawableRight = R.drawable.feed_type_1;
      }
      if (!content.getStringOrZero().isEmpty() && content.getStringOrZero().equals("2")) {
        drawableRight = R.drawable.feed_type_2;
      }
      if (!content.getStringOrZero().isEmpty() && content.getStringOrZero().equals("3")) {
        drawableRight = R.drawable.feed_type_3;
      }
      if (!content.getStringOrZero().isEmpty() && content.getStringOrZero().equals("4")) {
        drawableRight = R.drawable.feed_type_4;
      }
      if (!content.getStringOrZero().isEmpty() && content.getStringOrZero().equals("5")) {
        drawableRight = R.drawable.feed_type_5;
      }
      if (!content.getStringOrZero().isEmpty() && content.getStringOrZero().equals("6")) {
        drawableRight = R.drawable.feed_type_6;
      }
      if (!content.getStringOrZero().isEmpty() && content.getStringOrZero().equals("7")) {
        drawableRight = R.drawable.feed_type_7;
      }
      // A resource id of 0 means no drawable, so only the right-hand slot can hold an icon.
      articleHolder.dateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRight, 0);

      articleHolder.titleView.setText(content.title);

      // titleColor 1 to 5 picks a colored style. Every path sets a style, so a recycled holder
      // never keeps the previous row's color.
      if (isTitleColored) {
        switch (content.titleColor) {
          case 4:
            articleHolder.titleView.setTextAppearance(ctx, R.style.TCCTextViewArticleTitleListFuchsia);
            break;
          case 1:
            articleHolder.titleView.setTextAppearance(ctx, R.style.TCCTextViewArticleTitleListRed);
            break;
          case 3:
            articleHolder.titleView.setTextAppearance(ctx, R.style.TCCTextViewArticleTitleListBlue);
            break;
          case 2:
            articleHolder.titleView.setTextAppearance(ctx, R.style.TCCTextViewArticleTitleListGreen);
            break;
          case 5:
            articleHolder.titleView.setTextAppearance(ctx, R.style.TCCTextViewArticleTitleListOrange);
            break;
          default:
            articleHolder.titleView.setTextAppearance(ctx, R.style.TCCTextViewArticleTitleList);
        }
      } else {
        articleHolder.titleView.setTextAppearance(ctx, R.style.TCCTextViewArticleTitleList);
      }
    } else if (item instanceof HeaderItem1) {
      // HEADER_1 rows show their text as it is, while HEADER_2 rows below are upper-cased in the
      // default locale.
      SeparatorViewHolder headerHolder = (SeparatorViewHolder) holder;
      HeaderItem1 headerItem = (HeaderItem1) item;
      headerHolder.title.setText(headerItem.text);
    } else if (item instanceof HeaderItem2) {
      HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
      HeaderItem2 headerItem = (HeaderItem2) item;
      headerHolder.textView.setText(headerItem.text.toUpperCase(Locale.getDefault()));
    } else if (item instanceof MatchData && layoutMode < 3) {
      // The normal layout is bound with the value 2.
      ResultViewBinder.ResultHolder matchHolder = (ResultViewBinder.ResultHolder) holder;
      MatchData matchData = (MatchData) item;
      ResultViewBinder.bindResult(matchHolder, matchData.data, 2);
    } else if (item instanceof MatchData && holder instanceof ResultViewBinder.ResultHolder) {
      ResultViewBinder.ResultHolder h = (ResultViewBinder.ResultHolder) holder;
      MatchData matchData = (MatchData) item;
      ResultViewBinder.bindResult(h, matchData.data, 1);
    } else {
      super.onBindViewHolder(holder, position);
    }
  }

  /**
   * Every layout is inflated with attachToRoot false because RecyclerView attaches the view
   * itself. A click listener is bound only to article and match rows, and only when one is set.
   */
  @Override public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
    final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    BaseViewHolder vh = null;
    switch (viewType) {
      case HEADER_1:
        vh = new SeparatorViewHolder(inflater.inflate(R.layout.common_separator_default, parent, false), this);
        break;
      case HEADER_2:
        vh = new HeaderViewHolder(inflater.inflate(R.layout.common_separator_mini, parent, false));
        break;
      case CONTENT_TYPE:
        vh = new ArticleViewHolder(inflater.inflate(R.layout.articles_row, parent, false), null);
        if (hasClickListener()) vh.bindClickListener(clickListener);
        break;
      case H_RESULT_TYPE:
        vh = new ResultViewBinder.ResultHolder(inflater.inflate(R.layout.tccdb_girone_giornata_row_normal, parent, false));
        if (hasClickListener()) vh.bindClickListener(clickListener);
        break;
      case V_RESULT_TYPE:
        vh = new ResultViewBinder.ResultHolder(inflater.inflate(R.layout.tccdb_girone_giornata_row_light, parent, false),
            null);
        if (hasClickListener()) vh.bindClickListener(clickListener);
        break;
      // With layoutMode 1 the factory builds the holder; any other mode uses the default banner
      // layout.
      case 994:
        if (layoutMode == 1) {
          vh = LoadingRowFactory.createHolder(inflater, parent);
        } else {
          vh = new LoadingRowFactory.BannerHolder(inflater.inflate(R.layout.banner_default, parent, false));
        }
        break;
      default:
        // Types not handled here go to the base adapter's factory.
        vh = createViewHolder(inflater, parent, viewType);
    }
    return vh;
  }

  /**
   * Returns a code for the boundary between the row at position-1 and the row at position; the
   * first row always gets 0. Later rules overwrite earlier ones. For example, an article followed
   * by a 300x250 banner starts at 0, because the pair is not two articles, and then becomes 5 in
   * the banner block.
   */
  @Override public int getItemKind(int position) {
    int separator = 0;
    if (position > 0) {
      ListItem previousItem = getItem(position - 1);
      ListItem nextItem = getItem(position);
      // Two consecutive articles get 1 when they share a dateLabel and 2 when the date changes.
      // The previous dateLabel must be non-null.
      if (previousItem instanceof ArticleContent && nextItem instanceof ArticleContent) {
        ArticleContent previous = (ArticleContent) previousItem;
        ArticleContent next = (ArticleContent) nextItem;
        if (previous.dateLabel.equals(next.dateLabel)) {
          separator = 1;
        } else {
          separator = 2;
        }
      }

      // In layoutMode 3 or more, entering a run of match results gets 4.
      if (nextItem instanceof MatchData && !(previousItem instanceof MatchData) && layoutMode > 2) {
        separator = 4;
      }

      // In layoutMode 3 or more, leaving a run of match results gets 4.
      if (previousItem instanceof MatchData && !(nextItem instanceof MatchData) && layoutMode > 2) {
        separator = 4;
      }

      if ((previousItem instanceof BannerAdView) || (nextItem instanceof BannerAdView)) {

        // When both neighbours are banners, the later one wins.
        BannerAdView bannerAdView = null;
        if (previousItem instanceof BannerAdView) {
          bannerAdView = (BannerAdView) previousItem;
        }
        if (nextItem instanceof BannerAdView) {
          bannerAdView = (BannerAdView) nextItem;
        }
        // && binds tighter than ||, so this reads as "article then banner, or banner then
        // article".
        if ((previousItem instanceof ArticleContent) && (nextItem instanceof BannerAdView) ||
            (nextItem instanceof ArticleContent) && (previousItem instanceof BannerAdView)) {
          if (bannerAdView != null && bannerAdView.size != null && bannerAdView.size.equals("300x250")) {
            separator = 5;
          } else if (bannerAdView != null && bannerAdView.adShown) {
            separator = 1;
          } else {
            separator = 4;
          }
        } else if (bannerAdView != null && !bannerAdView.adShown) {
          separator = 4;
        }
      }

      // This runs last, so in layoutMode 1 it overrides the banner block for a banner followed by
      // any non-article row.
      if (previousItem instanceof BannerAdView &&
          !(nextItem instanceof ArticleContent) &&
          (layoutMode == 1)) {
        separator = 4;
      }
    }

    return separator;
  }
}
