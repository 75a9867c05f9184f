/*
 * Shows one article as a scrolling list. A background task fetches the article from a feed URL
 * built from the fragment arguments, parses it, loads its thumbnail, and turns social posts,
 * images, videos, audio and match links into list rows. onPostExecute then sets the final row
 * order, inserts up to two banner ads and fills the adapter. The loaded article, the gallery photo
 * list and the ad views live in fields shared by the task, the options menu and the click handler.
 * Menu entries and row clicks do nothing article-specific until a load has succeeded and set
 * article.
 */
package app.articles;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.common.TCCApplication;
import com.tcc.android.common.articles.ReadArticleActivity;
import com.tcc.android.common.media.PhotoGalleryActivity;
import com.tcc.android.common.radio.RadioActivity;
import com.tcc.android.common.subscriptions.SubscriptionsActivity;
import com.tcc.android.common.video.VideoActivity;
import com.tcc.android.torinogranata.R;

import settings.BannerSettings;

import app.feed.ArticleContent;
import app.feed.ImageHolder;
import app.feed.LabelItem;
import app.feed.LinkItem;
import app.feed.MediaItem;
import app.feed.SectionContent;
import app.feed.TextItem;

import app.match.MatchLoader;

import app.media.Contact;
import app.media.Event;
import app.media.Video;

import app.ui.AppUtils;
import app.ui.AsyncLoadTask;
import app.ui.BaseListFragment;
import app.ui.BaseViewHolder;
import app.ui.DividerItemDecoration;

import model.Match;
import model.MatchData;
import model.TeamInfo;

import model.Lineups;

import com.squareup.picasso.Picasso;

import items.HeaderItem3;
import items.ListItem;

import ui.ads.BannerAdView;

import model.LineupHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Serves as the click listener for its own adapter rows, so onItemClick receives every row tap and
 * dispatches on the row's type.
 */
public class ArticleFragment extends BaseListFragment<ArticleContent> implements BaseViewHolder.ItemClickListener {

    /**
     * Null until the first successful load; onPostExecute sets it, and the menu and click handlers
     * check it before acting.
     */
    public ArticleContent article;

    public RecyclerView recyclerView;

    public ArticleAdapter adapter;

    /**
     * Created once, on the first successful load, and then reused: a reload re-inserts the same ad
     * view at its stored index instead of building a new one.
     */
    public BannerAdView topAd, bottomAd;
    public boolean  showAds = true;
    /**
     * -1 means the ad was not placed; the bottom ad's index is shifted past the top ad only when
     * this is above -1.
     */
    public int topAdPosition = -1;
    public int bottomAdPosition = -1;

    // photos shown by the gallery
    public List<ListItem> items = new ArrayList<>();

    /**
     * When true, the screen is tracked after loading even if idcount does not match the article
     * id.
     */
    public boolean fromDeepLink = false;

    /**
     * Returns null when the "idcount" argument is missing, which the loader turns into an empty
     * idcount parameter.
     */
    public static String getIdCount(ArticleFragment f) {
        return f.getArguments().getString("idcount");
    }

    public static String getArticleId(ArticleFragment f) {
        return f.getArguments().getString("id");
    }

    /**
     * May be an empty string; callers treat a blank channel as absent and fall back to other
     * values.
     */
    public final String getChannel() {
        return getArguments().getString("canale");
    }

    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);

        initSwipeLayout(true);

        // The adapter outlives the view: when the view is recreated, the existing adapter and its
        // rows are reattached without a reload, and only the first creation calls reload().
        if (adapter == null) {
            adapter = new ArticleAdapter(getArguments().getString("textsize"));
            adapter.clickListener = this;
            recyclerView.setAdapter(adapter);

            reload();
        } else {
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.read, menu);
        MenuItem r = menu.findItem(R.id.menu_radio);
        MenuItem n = menu.findItem(R.id.menu_notif);
        // The notification entry needs both AppUtils.canShowNotifications to allow it and a
        // positive notif integer resource.
        boolean notif = AppUtils.canShowNotifications(getContext()) && getResources().getInteger(R.integer.notif) > 0;

        if (article != null && article.featured)
            r.setVisible(true);
        else
            r.setVisible(false);

        // The headline acts as a flag here: the notification entry shows only when it is exactly
        // "1", and a null or empty headline falls back to "0", which hides it.
        String notifFlag = "0";
        if (article != null && article.headline != null && !article.headline.equals(""))
            notifFlag = article.headline;

        if (notif && article != null && notifFlag.equals("1")) {
            n.setVisible(true);
        } else {
            n.setVisible(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.article, container, false);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(llm);
        // The divider is added only when getActivity() is non-null.
        if (getActivity() != null)
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        recyclerView.setVerticalScrollBarEnabled(false);

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // For each ad view that has a loader, both the banner being loaded and the one on screen
        // are destroyed.
        if (topAd != null && topAd.loader != null) {
            if (topAd.loader.loadedBanner != null) {
                topAd.loader.loadedBanner.destroy();
            }
            if (topAd.loader.shownBanner != null) {
                topAd.loader.shownBanner.destroy();
            }
        }

        if (bottomAd != null && bottomAd.loader != null) {
            if (bottomAd.loader.loadedBanner != null) {
                bottomAd.loader.loadedBanner.destroy();
            }
            if (bottomAd.loader.shownBanner != null) {
                bottomAd.loader.shownBanner.destroy();
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String channel = getChannel();
        if (item.getItemId() == R.id.menu_notif) {
            Intent intent = new Intent(getActivity(), SubscriptionsActivity.class);
            intent.putExtra("attuale", 1);
            startActivity(intent);
        }

        if (item.getItemId() == R.id.menu_radio) {
            if (isAdded() && article != null ) {
                Intent intent = new Intent(getActivity(), RadioActivity.class);
                startActivity(intent);
            }
        }

        if (item.getItemId() == R.id.menu_share) {
            if (isAdded() && article != null) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.setType("text/plain");

                // With a channel and a channel URL, the channel URL is shared with [CANALE] replaced by
                // the channel. Otherwise the url is shared.
                if (channel.length() > 0 && article.channelUrl != null) {
                    shareIntent.putExtra(Intent.EXTRA_TEXT, article.channelUrl.replace("[CANALE]", channel));
                } else {
                    shareIntent.putExtra(Intent.EXTRA_TEXT, article.url);
                }

                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.i18n_share)));
            }
        }

        if (item.getItemId() == R.id.menu_browser) {
            if (isAdded() && article != null) {
                Intent i = new Intent(Intent.ACTION_VIEW);

                // Picks the URL by the same rule as sharing.
                if (channel.length() > 0 && article.channelUrl != null) {
                    i.setData(Uri.parse(article.channelUrl.replace("[CANALE]", channel)));
                } else {
                    i.setData(Uri.parse(article.url));
                }

                startActivity(i);
            }
        }

        // Cycles the stored text size "0" → "1" → "2" → "0"; any other stored value also becomes
        // "0".
        if (item.getItemId() == R.id.menu_settings) {
            if (isAdded()) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                String size = prefs.getString("tccPreferenceGeneralTextSize", "0");

                if (size.equals("0"))
                    size = "1";
                else if (size.equals("1"))
                    size = "2";
                else
                    size = "0";

                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("tccPreferenceGeneralTextSize", size);
                editor.apply();
            }
        }

        super.onOptionsItemSelected(item);

        // Each branch is checked on its own, and the method returns false in every case after
        // passing the item to the superclass.
        return false;
    }

    @Override
    public void onItemClick(View view, int position) {
        if (article != null) {
            ListItem item = adapter.getItem(position);

            if (item instanceof MediaItem) {
                MediaItem i = (MediaItem) item;

                // Codes 0, 4 and 5 are the inline-image and twitter/instagram image rows built in
                // doInBackground. They open the gallery over a copy of items, so the activity gets
                // a snapshot of the list.
                if (i.position == 0 || i.position == 4 || i.position == 5) {
                    Intent intent = new Intent(getContext(), PhotoGalleryActivity.class);
                    intent.putExtra("position", i.kind);
                    intent.putExtra("photos", new ArrayList<ListItem>(items));

                    startActivity(intent);
                }

                if (i.position == 1 || i.position == 7 || i.position == 8) {
                    if (i.name != null) {
                        String desc = "";
                        if (article.url != null) desc = article.url.replace("www.", "m.");

                        Intent intent = new Intent(getContext(), VideoActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url_video", i.name);
                        intent.putExtra("url_desc", desc);
                        intent.putExtra("pagina", "read");
                        if (i.position == 1) intent.putExtra("adv", true);
                        if (i.position == 7) intent.putExtra("adv", false);
                        if (i.position == 8) intent.putExtra("adv", false);
                        startActivity(intent);
                    }
                }

                // Codes 2, 3 and 6 come from video priorities 1, 3 and 4 and are handed to any app
                // that handles the URL; if none does, startActivity throws and the tap is ignored.
                if ((i.position == 2 || i.position == 6 || i.position == 3) && i.name != null) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(i.name));
                        startActivity(intent);
                    } catch (Exception ignored) { }
                }

                if ((i.position == 9 || i.position == 10) && i.name != null) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(i.name), "audio/*");
                        startActivity(intent);
                    } catch (Exception ignored) { }
                }
            }

            if (item instanceof LinkItem) {
                LinkItem i = (LinkItem) item;

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(i.url));
                    startActivity(intent);
                } catch (Exception ignored) { }
            }

            // Sends the slugs, section names and paths of all related sections as parallel lists,
            // with the tapped section's position as the position extra.
            if (item instanceof SectionContent) {
                SectionContent c = (SectionContent) item;

                ArrayList<String> ids = new ArrayList<>();
                ArrayList<String> sources = new ArrayList<>();
                ArrayList<String> url = new ArrayList<>();

                for (ListItem listItem : article.sections) {
                    SectionContent sc = (SectionContent) listItem;
                    ids.add(sc.slug);
                    sources.add(sc.section);
                    String[] n = sc.url.split("/", 4);
                    url.add("/" + n[3]);
                }

                Intent notificationIntent = new Intent(getActivity(), ReadArticleActivity.class);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notificationIntent.putExtra("position", c.position);
                notificationIntent.putExtra("related", false);
                notificationIntent.putExtra("canale", getChannel());
                notificationIntent.putExtra("adv", c.url);

                notificationIntent.putStringArrayListExtra("ids", ids);
                notificationIntent.putStringArrayListExtra("sec", sources);
                notificationIntent.putStringArrayListExtra("url", url);

                getActivity().startActivity(notificationIntent);
            }
        }
    }

    @Override
    public void loadData(boolean isRefresh) {
        // Any earlier load is cancelled before the new task is stored, so only one task is kept at
        // a time.
        if (getTask() != null)
            getTask().cancel(true);

        ArticleLoadTask task = new ArticleLoadTask(this, isRefresh);
        setTask(task);
        task.execute(new String[0]);
    }

    public class ArticleLoadTask extends AsyncLoadTask {

        /**
         * Filled in doInBackground and read in onPostExecute. Each row records items.size() when
         * it is created, and for image rows that is the index the matching photo gets in items.
         */
        public List<MediaItem> mediaItems = new Vector<>();

        public boolean isRefresh;

        public ArticleLoadTask(Fragment fragment, boolean isRefresh) {
            super(fragment);
            this.isRefresh = isRefresh;
        }

        /**
         * Runs off the main thread. Any exception, including a failed fetch, an empty result or a
         * non-numeric description, is reported to the application and makes the result null, which
         * onPostExecute shows as a connection error.
         */
        @Override
        public Object doInBackground(Object... params) {
            ArticleContent article = null;
            try {
                String url = getResources().getString(R.string.url_code);
                String code = getResources().getString(R.string.channel);
                // A blank channel argument falls back to the channel resource; the value is
                // lower-cased and left out entirely when it is still blank. With channel "Foo", id
                // "42" and no idcount, the query ends in "&c=foo&id=42&idcount=".
                String channel = getChannel().trim().length() > 0 ? getChannel() : code;
                channel = channel.toLowerCase(Locale.getDefault());
                channel = channel.trim().length() > 0 ? ("&c=" + channel) : "";
                String idCount = (getIdCount(ArticleFragment.this) != null) ? ("&idcount=" + getIdCount(ArticleFragment.this)) : "&idcount=";

                String path = "https://" + url + ".articles.v1.feedapi.example/?charset=utf-8" + channel + "&id=" + getArticleId(ArticleFragment.this) + idCount;
                ArticleFetcher fetcher = new ArticleFetcher(path, 0);
                List<ArticleContent> result = fetcher.loadArticles();

                // Only the first fetched article is used.
                article = result.get(0);
                article.parseContent();

                // Thumbnail failures are ignored and the article still shows without an image.
                // thumb3 is preferred over location.
                try {
                    // Picasso's get() loads synchronously, so it belongs in this background step;
                    // the fragment check keeps getActivity() from being used after detach.
                    if (hasFragment()) {
                        if (article.thumb3 != null)
                            article.thumbnail = Picasso.with(getActivity()).load(article.thumb3).get();
                        else if (article.location != null)
                            article.thumbnail = Picasso.with(getActivity()).load(article.location).get();
                    }
                } catch (Exception ignored) { }

                // Related sections are dropped only when the related argument is explicitly false;
                // a missing argument keeps them.
                if (!getArguments().getBoolean("related", true))
                    article.sections.clear();

                // The description is read as a bit set, and a null or empty one counts as 0. "3"
                // sets both bits and "2" only the second; either bit adds quote spans.
                String desc = "0";
                if (article.description != null && !article.description.equals(""))
                    desc = article.description;

                int descFlags = Integer.parseInt(desc);

                if ((descFlags & 1) == 1 || (descFlags & 2) == 2)
                    article.addQuoteSpans(getActivity());

                // items is the fragment's gallery list; it is rebuilt on each load so that gallery
                // indexes match this load's rows.
                items.clear();

                // Only blocks with a non-blank note produce rows. "twitter" and "instagram" give
                // image rows (4, 5) that also enter the gallery. "twitter-video" and
                // "instagram-video" give video rows (7, 8) only when tag contains ".mp4", and
                // these never enter the gallery.
                for (TextItem block : article.textBlocks) {
                    if (block.note != null && block.note.trim().length() > 0) {
                        int position = 0;
                        if (block.subtitle.equals("twitter")) position = 4;
                        if (block.subtitle.equals("instagram")) position = 5;

                        if (position == 4 || position == 5) {
                            Contact image = new Contact();
                            image.address = block.note;
                            MediaItem media = new MediaItem(block.note, position, items.size());
                            mediaItems.add(media);
                            items.add(image);
                        }

                        if (block.subtitle.equals("twitter-video")) position = 7;
                        if (block.subtitle.equals("instagram-video")) position = 8;

                        if ((position == 7 || position == 8) && block.tag.contains(".mp4")) {
                            MediaItem media = new MediaItem(block.note, block.tag, position, null, items.size());
                            mediaItems.add(media);
                        }
                    }
                }

                // Every inline image becomes a code-0 row and a gallery entry at the same index.
                for (Contact image : article.inlineImages) {
                    MediaItem media = new MediaItem(image.address, 0, items.size());
                    mediaItems.add(media);
                    items.add(image);
                }

                // Maps video priority to a row code: 1 → 2, 3 → 3, 4 → 6, anything else → 1.
                for (Video clip : article.videos) {
                    int position = 1;
                    if (clip.priority == 1)
                        position = 2;
                    if (clip.priority == 3)
                        position = 3;
                    if (clip.priority == 4)
                        position = 6;

                    // Video and audio rows also record items.size(), but nothing is added to items
                    // for them.
                    MediaItem video = new MediaItem(clip.footer, clip.body, position, clip.label, items.size());
                    mediaItems.add(video);
                }

                // Audio priority 2 gives code 10; every other priority gives 9.
                for (Event track : article.audios) {
                    int position = 9;
                    if (track.priority == 2)
                        position = 10;

                    MediaItem audio = new MediaItem(track.subtitle, track.summary, position, track.location, items.size());
                    mediaItems.add(audio);
                }

                // adding matches
                if (article.links.size() > 0) {
                    boolean multilive = getResources().getBoolean(R.bool.multilive);
                    List<LinkItem> toRemove = new Vector<>();
                    for(LinkItem link : article.links) {
                        if(link.url.contains("/partite/")) {
                            String[] fields = link.url.split("/");
                            String matchId = null;
                            if(fields.length > 3 && fields[3].equals("partite"))
                                matchId = (fields.length > 9)? fields[9] : null;
                            if (matchId != null) {
                                try {
                                    // If loading the match fails, the exception is swallowed and
                                    // the link stays in the list.
                                    MatchLoader loader = new MatchLoader(this, this.url, matchId, multilive);
                                    List<ListItem> matches = loader.loadMatches();
                                    // attach the match only when exactly one is found
                                    if(matches.size() == 1) {
                                        ListItem item = matches.get(0);
                                        if(item instanceof Match) {
                                            Match match = (Match) item;
                                            article.attachments.add(match);
                                            toRemove.add(link);
                                        }
                                    }
                                } catch (Exception ignored) { }
                            }
                        }
                    }
                    // Links are removed after the loop, because removing them while iterating
                    // article.links would break the for-each loop.
                    for(LinkItem link : toRemove)
                        article.links.remove(link);
                    // matches are now in article.attachments
                }
            } catch (Exception e) {

                // Reporting needs the activity, so the error is only tracked while the fragment is
                // attached.
                if (getActivity() != null)
                    ((TCCApplication) getActivity().getApplication()).trackException(e.getMessage(), false);

                article = null;
            }

            return article;
        }

        @Override
        public void onPostExecute(Object object) {
            ArticleContent result = (ArticleContent) object;

            super.onPostExecute(result);

            // When the fragment is gone or the load failed, the else branch shows the
            // connection-error footer instead.
            if (hasFragment() && result != null) {
                article = result;
                adapter.clearItems();

                // menu items depend on the loaded article
                getActivity().invalidateOptionsMenu();

                // The screen is tracked only when idcount equals the article id or the fragment
                // was opened from a deep link.
                if ((getIdCount(ArticleFragment.this) != null && getIdCount(ArticleFragment.this).equals(getArticleId(ArticleFragment.this))) || fromDeepLink) {
                    if (getContext() != null) {
                        AppUtils.trackScreen(getContext(), "ReadArticle", result.title);
                    }
                }

                // Fixed head: the title label at 0, the thumbnail holder at 1 and the article body
                // at 2; ad priorities below 3 fall within this head.
                List<ListItem> items = new ArrayList<>();
                items.add(new LabelItem(result.title));
                items.add(new ImageHolder(result.thumbnail));

                items.add(result);

                // midx counts the rows placed after the body (media, links, and each match's team,
                // header, module and lineup rows), so that ad indexes of 3 or more are pushed past
                // them; related sections are not counted.
                int midx = 0;
                items.addAll(mediaItems);
                midx += mediaItems.size();
                items.addAll(result.links);
                midx += result.links.size();

                // MATCH ATTACHMENT
                if (result.attachments.size() > 0) {
                    for (Match match : result.attachments) {
                        TeamInfo home = new TeamInfo();
                        TeamInfo away = new TeamInfo();

                        home.name = match.homeTeam.name;
                        away.name = match.awayTeam.name;

                        MatchData data = new MatchData();
                        data.team1 = home;
                        data.team2 = away;
                        items.add(data);
                        midx += 1;

                        // The line-up header text depends on whether both teams' line-ups are
                        // definitive.
                        if (match.homeDefinitive && match.awayDefinitive)
                            items.add(new HeaderItem3(getResources().getString(R.string.i18n_line_ups_2).toUpperCase(Locale.getDefault())));
                        else
                            items.add(new HeaderItem3(getResources().getString(R.string.i18n_line_ups_1).toUpperCase(Locale.getDefault())));
                        midx += 1;

                        LineupHeader header = new LineupHeader(match.homeModule, match.awayModule);
                        items.add(header);
                        midx += 1;

                        List<ListItem> lineups = Lineups.build(match.homePlayers, match.awayPlayers, null);
                        items.addAll(lineups);
                        midx += lineups.size();
                    }
                }

                // Related sections go last, under their own header.
                if (result.sections.size() > 0) {
                    items.add(new HeaderItem3(getResources().getString(R.string.i18n_related)));
                    items.addAll(result.sections);
                }

                // aggiunge banner
                Activity activity = getActivity();
                if (activity != null) {
                    Application app = activity.getApplication();
                    if (app instanceof TCCApplication) {
                        BannerSettings banner = ((TCCApplication) app).getBanner(activity);
                        // size is taken before any ad is added, so both ads resolve their priority
                        // against the same ad-free list.
                        int size = items.size();

                        // top ad
                        if (topAd == null) {
                            String url = result.url != null ? result.url.replace("www.", "m.") : "";
                            topAd = new BannerAdView(banner, "320x50_inline", "read", url, true, adapter);
                            // An ad view without a cached banner is discarded and not placed.
                            if (topAd.cached) {
                                // Example: resolvePriority returns 3 and midx is 5, so the top ad
                                // goes at index 8, right after the five counted rows.
                                topAdPosition = topAd.resolvePriority(size);
                                if (topAdPosition >= 3)
                                    topAdPosition += midx;
                                items.add(topAdPosition, topAd);
                                // A banner request is flagged only when ads are enabled and either
                                // this article is the counted one (its id equals idcount) or
                                // loading is under way.
                                if (showAds && (getArticleId(ArticleFragment.this).equals(getIdCount(ArticleFragment.this)) || isLoading))
                                    topAd.loadRequested = true;
                            } else {
                                topAd = null;
                            }
                        } else if (topAdPosition > -1) {
                            // On reload, the existing top ad goes back at its stored index without
                            // a new request.
                            items.add(topAdPosition, topAd);
                        }

                        // The bottom ad is considered only when there are related sections.
                        if (result.sections.size() > 0) {
                            if (bottomAd == null) {
                                String url = result.url != null ? result.url.replace("www.", "m.") : "";
                                bottomAd = new BannerAdView(banner, "300x250_inline", "read", url, true, adapter);
                                // pubblica il bottom ad se l'articolo supera i 200 caratteri
                                // oppure se non c'è il top ad
                                if (result.parseContent().length() > 200 || (topAd == null)) {
                                    if (bottomAd.cached) {
                                        bottomAdPosition = bottomAd.resolvePriority(size);
                                        if (bottomAdPosition >= 3)
                                            bottomAdPosition += midx;
                                        // The top ad is already in the list, so a bottom index at
                                        // or after it moves down by one: a top ad at 8 and a
                                        // bottom ad resolved to 8 puts the bottom ad at 9.
                                        if (topAdPosition > -1 && bottomAdPosition >= topAdPosition)
                                            bottomAdPosition++;
                                        items.add(bottomAdPosition, bottomAd);
                                        if (showAds && (getArticleId(ArticleFragment.this).equals(getIdCount(ArticleFragment.this)) || isLoading))
                                            bottomAd.loadRequested = true;
                                    } else {
                                        bottomAd = null;
                                    }
                                } else {
                                    bottomAd = null;
                                }
                            } else {
                                // On reload, the existing bottom ad's index is recomputed by the
                                // same rules as on first placement.
                                bottomAdPosition = bottomAd.resolvePriority(size);
                                if (bottomAdPosition >= 3)
                                    bottomAdPosition += midx;
                                if (topAdPosition > -1 && bottomAdPosition >= topAdPosition)
                                    bottomAdPosition++;
                                items.add(bottomAdPosition, bottomAd);
                            }
                        }
                    }
                }

                // The footer and old rows are removed before the new rows are appended after
                // whatever remains.
                adapter.removeFooter();
                adapter.clearItems();
                int count = adapter.getItemCount();
                adapter.items.addAll(count, items);
                adapter.notifyItemInserted(count);

            } else {
                adapter.setFooter(getResources().getString(R.string.error_connection));
            }

        }

        @Override
        public void onPreExecute() {
            // On a refresh, the swipe spinner is stopped and a loading footer is shown in its
            // place.
            running = true;
            if (isRefresh) {
                adapter.removeFooter();
                BaseListFragment fragment = (BaseListFragment) getFragment();
                if (fragment != null) fragment.setRefreshing(false);
                adapter.setFooter(getResources().getString(R.string.i18n_loading));
            }
        }

    }

}
