/*
 * Binds the mixed rows of the subscriptions list. NotificationGroup rows get view type 0 and a
 * SubscriptionViewHolder, while other items go to BaseItemAdapter's own holders and binding. A
 * group row shows a spinner while its update runs; otherwise, when it has subscriptions, it is
 * marked selected and shows icons for its flag bits. Each group row also shows its title, its
 * upper-cased description and a thumbnail loaded with Picasso. getItemKind marks a header that
 * directly follows a group row.
 */
package app.notifications;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.articles.ArticleTopSection;
import items.HeaderItem3;
import items.ListItem;
import app.live.LiveGroup;
import app.radio.RadioStartItem;
import app.ui.BaseItemAdapter;
import app.ui.BaseViewHolder;

import com.squareup.picasso.Picasso;
import com.tcc.android.torinogranata.R;

import java.util.List;

public class SubscriptionAdapter extends BaseItemAdapter {

    //
    // Costruttore
    //
    public SubscriptionAdapter() {
        super();
    }

    /**
     * Used after a load, so rows come straight from the parsed list.
     */
    public SubscriptionAdapter(List<ListItem> objects) {
        super(objects);
    }

    //
    // Ritorna il tipo dell'oggetto
    //
    @Override
    public int getItemViewType(int i) {

        ListItem currItem = this.items.get(i);
        if (currItem instanceof NotificationGroup)
            return 0;
        else
            return super.getItemViewType(i);

    }

    /**
     * Crea il viewHolder del giusto tipo per l'oggetto
     *
     * @param parent   Parent vista
     * @param viewType Tipo vista
     * @return View holder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        BaseViewHolder holder;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        //
        // Crea l'holder della giusta classe
        //
        switch (viewType) {
            case 0: {
                View view = inflater.inflate(R.layout.push_subscription_row, parent, false);
                // The holder is given a null click handler; the adapter's clickListener reaches it
                // through bindClickListener instead.
                holder = new SubscriptionViewHolder(view, null);
                holder.bindClickListener(this.clickListener);
                break;
            }
            default:
                // Other types fall back to the base adapter's holder factory.
                holder = createViewHolder(inflater, parent, viewType);
                break;
        }

        return holder;
    }

    //
    // Riempie l'holder con il giusto contenuto
    //
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {

        ListItem currItem = items.get(i);

        //
        // Riempie la riga del gruppo di notifiche
        //
        if (currItem instanceof NotificationGroup) {

            SubscriptionViewHolder subscriptionViewHolder = (SubscriptionViewHolder) holder;
            NotificationGroup group = (NotificationGroup) currItem;
            Context ctx = subscriptionViewHolder.itemView.getContext();

            // Cella selezionata e icone
            if (group.loading) {
                // While an update runs the row shows only the spinner and hides its icons.
                subscriptionViewHolder.loadingBar.setVisibility(View.VISIBLE);
                subscriptionViewHolder.icons.setVisibility(View.GONE);
            } else {
                subscriptionViewHolder.loadingBar.setVisibility(View.GONE);
                if (!group.subscribedTypes.isEmpty()) {

                    // Any subscribed code marks the row selected; the icons then show flag bits,
                    // which follow the order of getTypeNames.
                    subscriptionViewHolder.itemView.setSelected(true);

                    //
                    // Live
                    //
                    if (group instanceof LiveGroup) {

                        // Live groups use icon1 to icon3 for bits 1, 2 and 4; INVISIBLE keeps an
                        // unset slot's space so the others stay in place, while GONE drops the
                        // icons this kind never uses.
                        if (group.hasFlag(1))
                            subscriptionViewHolder.icon1.setVisibility(View.VISIBLE);
                        else
                            subscriptionViewHolder.icon1.setVisibility(View.INVISIBLE);

                        if (group.hasFlag(2))
                            subscriptionViewHolder.icon2.setVisibility(View.VISIBLE);
                        else
                            subscriptionViewHolder.icon2.setVisibility(View.INVISIBLE);

                        if (group.hasFlag(4))
                            subscriptionViewHolder.icon3.setVisibility(View.VISIBLE);
                        else
                            subscriptionViewHolder.icon3.setVisibility(View.INVISIBLE);

                        subscriptionViewHolder.icon4.setVisibility(View.GONE);
                        subscriptionViewHolder.icon5.setVisibility(View.GONE);

                    }

                    //
                    // Radio
                    //
                    if (group instanceof RadioStartItem) {

                        // Radio rows have a single type bit, shown by icon4 only.
                        subscriptionViewHolder.icon1.setVisibility(View.GONE);
                        subscriptionViewHolder.icon2.setVisibility(View.GONE);
                        subscriptionViewHolder.icon3.setVisibility(View.GONE);

                        if (group.hasFlag(1))
                            subscriptionViewHolder.icon4.setVisibility(View.VISIBLE);
                        else
                            subscriptionViewHolder.icon4.setVisibility(View.INVISIBLE);

                        subscriptionViewHolder.icon5.setVisibility(View.GONE);

                    }

                    //
                    // Articoli
                    //
                    if (group instanceof ArticleTopSection) {

                        // Article rows show only icon5, for their first type bit.
                        subscriptionViewHolder.icon1.setVisibility(View.GONE);
                        subscriptionViewHolder.icon2.setVisibility(View.GONE);
                        subscriptionViewHolder.icon3.setVisibility(View.GONE);
                        subscriptionViewHolder.icon4.setVisibility(View.GONE);

                        if (group.hasFlag(1))
                            subscriptionViewHolder.icon5.setVisibility(View.VISIBLE);
                        else
                            subscriptionViewHolder.icon5.setVisibility(View.INVISIBLE);

                    }

                    subscriptionViewHolder.icons.setVisibility(View.VISIBLE);

                } else {
                    // No subscription: the row is unselected and shows no icons; the selected
                    // state is reset because holders are recycled.
                    subscriptionViewHolder.itemView.setSelected(false);
                    subscriptionViewHolder.icons.setVisibility(View.GONE);
                }
            }

            // Nome
            if (subscriptionViewHolder.nameView != null && group.title != null)
                subscriptionViewHolder.nameView.setText(group.title);
            else if (subscriptionViewHolder.nameView != null)
                subscriptionViewHolder.nameView.setText("");

            // Descrizione
            if (subscriptionViewHolder.descView != null && group.description != null)
                subscriptionViewHolder.descView.setText(group.description.toUpperCase());
            else if (subscriptionViewHolder.descView != null)
                subscriptionViewHolder.descView.setText("");

            // Thumb
            if (group.thumbUrl != null)
            if (!group.thumbUrl.isEmpty())
                Picasso
                        .with(ctx)
                        .load(group.thumbUrl)
                        .into(subscriptionViewHolder.thumbView, null);

        }

        //
        // Altrimenti riempie la vista di default
        //
        else {
            super.onBindViewHolder(holder, i);
        }

    }

    //
    // Ritorna il tipo di oggetto
    //
    @Override
    public int getItemKind(int pos) {

        // Returns 3 for a header row whose previous row is a notification group and 0 otherwise,
        // including position 0 and positions at or past getItemCount; rows [header, group, header]
        // give 0, 0, 3.
        int result = 0;

        if (pos > 0 && this.getItemCount() > pos) {
            ListItem prevItem = this.getItem(pos - 1);
            ListItem currItem = this.getItem(pos);

            if (prevItem instanceof NotificationGroup
                    && currItem instanceof HeaderItem3)
                result = 3;
        }

        return result;
    }


}
