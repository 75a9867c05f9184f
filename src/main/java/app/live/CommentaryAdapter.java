/*
 * Adapts a mixed list of commentary lines, live stats and matches for a RecyclerView, and hands
 * any other item to BaseItemAdapter. getItemViewType picks a numeric type for each item, and
 * onCreateViewHolder inflates the layout and holder for that type. onBindViewHolder then casts the
 * holder back according to the item's class, so all three methods must agree on which class maps
 * to which type. getItemKind gives each position a bit mask that depends on the row before it and
 * on whether it is the last row.
 */
package app.live;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.holders.ResultViewBinder;
import app.ui.BaseItemAdapter;

import com.tcc.android.torinogranata.R;

import model.Match;

import banners.LoadingRowFactory;

import items.ListItem;

import model.CommentaryItem;
import model.LiveStat;

import views.CommentaryViewHolder;
import views.SeparatorViewHolder;

import java.util.Arrays;
import java.util.List;

public class CommentaryAdapter extends BaseItemAdapter {
    public CommentaryAdapter() {
        super();
    }

    public CommentaryAdapter(List<ListItem> items) {
        super(items);
    }

    @Override
    public int getItemViewType(int position) {
        // Commentary is type 1, Match 2 and LiveStat 3. Type 994 is a banner row, and other types
        // fall back to the base adapter.
        ListItem item = items.get(position);
        if (item instanceof Match) {
            return 2;
        } else if (item instanceof CommentaryItem) {
            return 1;
        } else if (item instanceof LiveStat) {
            return 3;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ListItem item = items.get(position);

        if (item instanceof CommentaryItem) {
            // The cast holds only because getItemViewType returned 1 for this item and
            // onCreateViewHolder built a CommentaryViewHolder for type 1.
            CommentaryViewHolder holder = (CommentaryViewHolder) viewHolder;
            CommentaryItem commentary = (CommentaryItem) item;

            // The icon is shown only for the eight event types that get a drawable below; a null
            // type or any other type, such as "0", hides it.
            if (commentary.eventType != null &&
                Arrays.asList("1", "2", "4", "8", "48", "128", "513", "514")
                    .contains(commentary.eventType)) {
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setVisibility(View.GONE);
            }

            // Each check sets the drawable for one type, and at most one of them can match; for a
            // hidden icon the previous drawable stays in place.
            if (commentary.eventType != null && commentary.eventType.equals("1")) {
                holder.icon.setImageResource(R.drawable.event_goal);
            }
            if (commentary.eventType != null && commentary.eventType.equals("2")) {
                holder.icon.setImageResource(R.drawable.event_penalty_goal);
            }
            if (commentary.eventType != null && commentary.eventType.equals("4")) {
                holder.icon.setImageResource(R.drawable.event_miss_penalty);
            }
            if (commentary.eventType != null && commentary.eventType.equals("8")) {
                holder.icon.setImageResource(R.drawable.event_own_goal);
            }
            if (commentary.eventType != null && commentary.eventType.equals("48")) {
                holder.icon.setImageResource(R.drawable.event_yellow_card);
            }
            if (commentary.eventType != null && commentary.eventType.equals("128")) {
                holder.icon.setImageResource(R.drawable.event_red_card);
            }
            if (commentary.eventType != null && commentary.eventType.equals("513")) {
                holder.icon.setImageResource(R.drawable.event_change_in);
            }
            if (commentary.eventType != null && commentary.eventType.equals("514")) {
                holder.icon.setImageResource(R.drawable.event_change_out);
            }
            // With null text, neither the text nor its typeface is touched, so the row keeps what
            // the view already showed. Any non-null event type other than "0" is bold, and a null
            // type is normal.
            if (commentary.text != null) {
                holder.text.setText(commentary.text);
                if (commentary.eventType != null &&
                    !commentary.eventType.equals("0")) {
                    holder.text.setTypeface(null, Typeface.BOLD);
                } else {
                    holder.text.setTypeface(null, Typeface.NORMAL);
                }
            }
            // A minute takes precedence over the clock time: minute "45" shows 45' and clears the
            // time view. With no minute, the time is formatted with CommentaryItem.timeFormat, or
            // left empty if it is null too.
            if (commentary.minute != null) {
                holder.minute.setText(commentary.minute + '\'');
                holder.time.setText("");
            } else {
                String timeString = commentary.time != null ? CommentaryItem.timeFormat.format(
                        commentary.time) : "";
                holder.minute.setText("");
                holder.time.setText(timeString);
            }
            // An empty extra counts as absent, and extra "2" shows as +2.
            if (commentary.extra != null && !commentary.extra.equals("")) {
                holder.points.setText('+' + commentary.extra);
            } else {
                holder.points.setText("");
            }
        } else if (item instanceof LiveStat) {
            SeparatorViewHolder holder = (SeparatorViewHolder) viewHolder;
            LiveStat stat = (LiveStat) item;
            holder.title.setText(stat.label);
            // The time view is made visible even when stat.time is null, and in that case its text
            // is not reset.
            holder.time.setVisibility(View.VISIBLE);
            if (stat.time != null) {
                holder.time.setText(LiveStat.timeFormat.format(stat.time));
            }
        } else if (item instanceof Match) {
            // Matches are bound with result style 2, the same call EventListAdapter makes for its
            // Match rows.
            ResultViewBinder.bindResult((ResultViewBinder.ResultHolder) viewHolder, (Match)item, 2);
        } else {
            super.onBindViewHolder(viewHolder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // Types 1 to 3 mirror getItemViewType. Any other code comes from the base adapter's
        // getItemViewType and goes either to the loading-row factory or to the base
        // createViewHolder.
        if (viewType == 1) {
            View view = layoutInflater.inflate(
                    R.layout.cronaca_row, parent, false);
            return new CommentaryViewHolder(view, null);
        } else if (viewType == 2) {
            return new ResultViewBinder.ResultHolder(layoutInflater.inflate(R.layout.tccdb_girone_giornata_row_normal, parent, false));
        } else if (viewType == 3) {
            View view = layoutInflater.inflate(
                    R.layout.common_separator_default, parent, false);
            return new SeparatorViewHolder(view, null);
        } else if (viewType == 994) {
            return LoadingRowFactory.createHolder(layoutInflater, parent);
        } else {
            return createViewHolder(layoutInflater, parent, viewType);
        }
    }

    @Override
    public int getItemKind(int position) {
        // The first row has no predecessor, so it always gets kind 0, even when it is also the
        // last row.
        if (position <= 0) {
            return 0;
        }

        ListItem prevItem = getItem(position - 1);
        ListItem item = getItem(position);
        int kind = 0;

        // Bit 1 marks a commentary row that directly follows another commentary row.
        if ((prevItem instanceof CommentaryItem) && (item instanceof CommentaryItem)) {
            kind |= 1;
        }

        // The last row ORs in 7, so its kind is 7 whatever the first test gave. For example, with
        // 10 items position 9 returns 7, and position 8 returns 1 when it sits between two
        // commentary rows.
        if (position + 1 == getItemCount()) {
            kind |= 7;
        }

        return kind;
    }
}
