/*
 * Shows the push-notification groups a user can subscribe to and lets them change the subscription
 * of each group. On first creation the fragment builds an empty SubscriptionAdapter and calls
 * reload(). LoadNotificationsTask fetches the push token and the stored registration id, asks for
 * the current subscriptions and runs NotificationsParser, and a fresh adapter built on the results
 * then replaces the old one. Tapping a group opens a multi-choice dialog whose OK button runs the
 * same task in update mode, which subscribes and unsubscribes type codes and recomputes the
 * group's flags. One task at a time is tracked through setTask and getTask, and clicks are ignored
 * while it runs.
 */
package app.notifications;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import items.ListItem;
import app.ui.AsyncLoadTask;
import app.ui.BaseListFragment;
import app.ui.BaseViewHolder;
import app.ui.DividerItemDecoration;
import app.ui.PushRegistrar;

import com.tcc.android.common.TCCApplication;
import com.tcc.android.torinogranata.R;

import java.util.ArrayList;

public abstract class NotificationsFragment extends BaseListFragment<ArrayList<ListItem>>
        implements BaseViewHolder.ItemClickListener {

    public static final int DEFAULT_INDEX = 0;

    //
    // Attributi dell'oggetto
    //
    public ArrayList<ListItem> items;
    public RecyclerView recyclerView;
    public SubscriptionAdapter adapter;

    //
    // On activity created
    //
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.initSwipeLayout(true);

        // Se l'adapter è nullo
        if (this.adapter == null) {

            //
            // Crea l'adapter
            //
            this.adapter = new SubscriptionAdapter();
            // On first creation the adapter starts empty and reload() fills it; a later list
            // result swaps in a new adapter.
            this.recyclerView.setAdapter(this.adapter);

            //
            // Carica notifiche
            //
            this.reload();

        } else {
            // The adapter outlives the rebuilt view, so it is only reattached to the new
            // RecyclerView and nothing is reloaded.
            this.recyclerView.setAdapter(this.adapter);
        }

    }

    //
    // On Create Options Menu
    //
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This menu holds the help entry handled in onOptionsItemSelected.
        inflater.inflate(R.menu.notifiche, menu);
    }

    //
    // Crea la vista con la lista
    //
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Rows come from the adapter; this layout only hosts the recycler_view list.
        View view = inflater.inflate(R.layout.default_list_fragment, container, false);

        // Lista
        this.recyclerView = view.findViewById(R.id.recycler_view);

        // Imposta il layout manager
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));

        // Imposta il divider
        if (this.getActivity() != null)
            this.recyclerView.addItemDecoration(new DividerItemDecoration(this.getActivity()));

        this.recyclerView.setVerticalScrollBarEnabled(false);

        return view;
    }

    //
    // On Options Item Selected
    //
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        //
        // Help Menu
        //
        if (itemId == R.id.menu_help) {
            // Opens the help page in a browser at its notifications anchor.
            this.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(this.getString(R.string.url_help) + "#notifications")));
        }

        // The superclass still sees every item, help included; its return value is not used, and
        // this method reports false.
        super.onOptionsItemSelected(item);

        return false;
    }

    //
    // On Item Click
    //
    @Override
    public void onItemClick(View view, int i) {

        // Se non ci sono task in esecuzione
        if (!this.isTaskRunning()) {

            // Prende l'elemento correntemente cliccato e ci crea
            // un gruppo di notifiche
            ListItem currItem = this.adapter.getItem(i);
            // Only notification groups open the dialog; header rows and other items do nothing.
            if (currItem instanceof NotificationGroup) {

                final NotificationGroup group = (NotificationGroup) currItem;
                // Holds the indexes of the checked options; the multi-choice listener edits it and
                // the OK button reads it, so both share this one final list.
                final ArrayList<Integer> selected = new ArrayList<>();

                // Inizializza il setting correntemente attivo
                for (String type : group.subscribedTypes.split(",")) {
                    // Index i is added when some subscribed code starts with the i-th type name,
                    // and at most once; with names {"a","b","c"} and subscribedTypes "b1,c2" the
                    // list becomes [1, 2].
                    int idx = 0;
                    for (String typeName : group.getTypeNames()) {
                        // Each index goes in once, so one uncheck removes it.
                        if (!selected.contains(idx))
                            if (type.startsWith(typeName))
                                selected.add(idx);
                        idx++;
                    }
                }

                // Inizializza un'alert dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
                builder.setTitle(this.getResources().getString(R.string.i18n_prefs_notif) + " " + group.title);

                // Inizializza l'elenco di configurazioni
                CharSequence[] options = this.getOptionLabels();

                // Inizializza la lista di checkBox
                boolean[] checks = new boolean[group.getTypeNames().length];
                // Initial ticks come from the flag bits, option i being checked when bit 2^i is
                // set, as setSubscribedTypes built them: flags 6 ticks options 1 and 2.
                // getOptionLabels must give one label per type name in the same order, since
                // whichOption is used as a type-name index.
                int flag = 1;
                int idx = 0;
                for (String typeName : group.getTypeNames()) {
                    checks[idx] = (group.flags & flag) == flag;
                    idx++;
                    flag *= 2;
                }


                // Set a checkbox on a dialog and handle the selection
                builder.setMultiChoiceItems(options, checks,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichOption, boolean checked) {
                                // Ticking adds the option index; unticking removes it by value, as
                                // Integer.valueOf selects remove(Object) rather than remove(int
                                // index).
                                if (checked) {
                                    selected.add(whichOption);
                                } else if (selected.contains(whichOption)) {
                                    selected.remove(Integer.valueOf(whichOption));
                                }
                            }
                        })

                        // Set the action buttons
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                // Divide i tipi tra quelli da sottoscrivere e quelli da rimuovere
                                ArrayList<String> toSubscribe = new ArrayList<>();
                                ArrayList<String> toUnsubscribe = new ArrayList<>();
                                // Each available code in group.types lands in one list: subscribe
                                // when it starts with a selected type name, unsubscribe otherwise.
                                // With names {"a","b"}, types "a1,b1,b2" and selected [1], the
                                // subscribe list is b1,b2 and the unsubscribe list is a1.
                                for (String type : group.types.split(",")) {
                                    boolean found = false;
                                    int typeIndex = 0;
                                    for (String typeName : group.getTypeNames()) {
                                        if (type.startsWith(typeName) && selected.contains(typeIndex)) {
                                            toSubscribe.add(type);
                                            found = true;
                                        }
                                        typeIndex++;
                                    }
                                    if (!found)
                                        toUnsubscribe.add(type);
                                }
                                // Both lists travel as comma-joined strings, index 0 to subscribe
                                // and index 1 to unsubscribe; an empty string makes the task skip
                                // that call.
                                String[] subscriptions = {TextUtils.join(",", toSubscribe),
                                        TextUtils.join(",", toUnsubscribe)};

                                // Se non ci sono task in esecuzione
                                if (!isTaskRunning()) {

                                    // Esegui il task di aggiornamento notifiche
                                    LoadNotificationsTask notificationsTask =
                                            new LoadNotificationsTask(NotificationsFragment.this,
                                                    "", subscriptions, i, null);

                                    // Checked again because another task may have started while
                                    // the dialog was open; the empty mode string selects update
                                    // mode and i names the row to mark as loading.
                                    setTask(notificationsTask);
                                    notificationsTask.execute();

                                }

                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            // Cancelling drops the local selection; the group and its
                            // subscriptions stay unchanged.
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // User cancelled the dialog
                            }
                        });

                // Create the AlertDialog
                AlertDialog dialog = builder.create();
                dialog.show();

            }

        }


    }

    //
    // Carica i dati forzando il refresh
    //
    @Override
    public void loadData(boolean showOverlay) {

        // A running task is cancelled first; the parser checks isCancelled at each notifica and
        // aborts by throwing.
        if (this.getTask() != null)
            this.getTask().cancel(true);

        // List mode; showOverlay decides whether rows are cleared and a loading footer is shown.
        LoadNotificationsTask notificationsTask = new LoadNotificationsTask(this, showOverlay, null);

        this.setTask(notificationsTask);
        notificationsTask.execute();

    }

    //
    // Task per il load delle notifiche
    //
    public class LoadNotificationsTask extends AsyncLoadTask<ArrayList<ListItem>> {

        //
        // Attributi della classe
        //
        public String mode = "";
        /**
         * Update mode only: codes[0] holds the codes to subscribe and codes[1] those to
         * unsubscribe, each comma-joined.
         */
        public String[] codes;
        public final boolean showProgress;
        /**
         * Group being updated; onPreExecute and onPostExecute switch its loading flag so its row
         * shows a spinner meanwhile.
         */
        public NotificationGroup notification;

        // Costruttore per il caricamento normale delle sottoscrizioni
        public LoadNotificationsTask(Fragment fragment, boolean showProgress, LoadCallback callback) {
            super(fragment);
            // List mode sets neither codes nor notification, so list-mode paths must not read
            // them.
            this.mode = "list";
            this.showProgress = showProgress;
        }

        // Costruttore per il salvataggio
        public LoadNotificationsTask(Fragment fragment, String mode, String[] topics, int index, LoadCallback callback) {
            super(fragment);
            this.mode = mode;
            this.codes = topics;
            // The index is an adapter position, valid here because the current adapter was built
            // on this same items list.
            this.notification = (NotificationGroup) items.get(index);
            this.showProgress = false;
        }

        //
        // Prepara l'oggetto all'esecuzione
        //
        @Override
        public void onPreExecute() {

            this.running = true;

            // Aggiunge il messaggio di caricamento
            if (NotificationsFragment.this.items != null && !this.mode.equals("list")) {
                // Update mode: only the tapped row switches to its spinner.
                this.notification.loading = true;
                NotificationsFragment.this.adapter.notifyDataSetChanged();
            } else if (this.showProgress) {
                // Full reload with progress: rows are cleared, the swipe indicator is stopped and
                // a loading footer stays until onPostExecute.
                NotificationsFragment.this.adapter.clearItems();
                BaseListFragment listFragment = (BaseListFragment) this.getFragment();
                if (listFragment != null)
                    listFragment.setRefreshing(false);
                NotificationsFragment.this.adapter.setFooter(
                        NotificationsFragment.this.getResources().getString(R.string.i18n_loading));
            }

        }

        //
        // Recupera le notifiche disponibili o aggiorna le sottoscrizioni
        //
        @Override
        public ArrayList<ListItem> doInBackground(String... params) {

            // Stays null when there is no context, no stored registration id or an exception
            // before assignment; in list mode onPostExecute shows that as a connection error.
            ArrayList<ListItem> notifications = null;

            try {

                // Recupera il contesto
                Context ctx = null;
                // The task can outlive its fragment; without an activity nothing is fetched.
                if (this.hasFragment()) {
                    ctx = this.getFragment().getActivity();
                }

                if (ctx != null) {

                    //
                    // Recupera il token push
                    //
                    PushRegistrar.fetchToken(ctx);

                    // Subdomain
                    String subDomain = NotificationsFragment.this.getResources()
                            .getString(R.string.url_code);

                    // Recupera l'id registrato
                    SharedPreferences settings = ctx
                            .getSharedPreferences("tccShareGCMName", Context.MODE_PRIVATE);
                    // Registration id kept in private preferences; an empty id skips every request
                    // and leaves the result null.
                    String gcmId = settings.getString("tccShareGCMId", "");

                    // Procede solo se l'id gcm non e' vuoto
                    if (!gcmId.isEmpty()) {

                        // Se siamo in load
                        if (this.mode.equals("list")) {

                            //
                            // Recupera le sottoscrizioni attive
                            //
                            ArrayList<String> subscribedTypes = PushRegistrar
                                    .getSubscriptions(ctx, subDomain, gcmId);

                            //
                            // Fa il parsing del risultato
                            //
                            notifications = new NotificationsParser(this,
                                    this.url, subscribedTypes,
                                    NotificationsFragment.this.getSubscriptionType()).parse();

                        }

                        // Se siamo in aggiornamento
                        else if (!this.mode.equals("list")) {

                            // Starts true so an empty subscribe list counts as success. Subscribe
                            // runs first and unsubscribe only after it succeeds; either failure
                            // throws, leaving the group's codes and flags as they were. On success
                            // setSubscribedTypes(codes[0]) recomputes the flags, and the empty
                            // list only makes the result non-null.
                            boolean subscribed = true;

                            //
                            // Se dobbiamo attivare la sottoscrizione
                            //
                            if (!this.codes[0].isEmpty())
                                subscribed = PushRegistrar.updateSubscription(ctx, subDomain,
                                        "subscribe", gcmId, this.codes[0]);

                            //
                            // Se la sottoscrizione e' fallita
                            //
                            if (!subscribed)
                                throw new Exception("Error on subscription push notification");
                            else {

                                //
                                // Se dobbiamo disattivare la sottoscrizione
                                //
                                if (!this.codes[1].isEmpty())
                                    subscribed = PushRegistrar.updateSubscription(ctx, subDomain,
                                            "unsubscribe", gcmId, this.codes[1]);

                                //
                                // Se la disattivazione e' fallita
                                //
                                if (!subscribed)
                                    throw new Exception(
                                            "Error on subscription push notification");
                                else
                                    //
                                    // Setta i nuovi codici
                                    //
                                    this.notification.setSubscribedTypes(this.codes[0]);

                            }

                            //
                            // Crea una lista vuota
                            //
                            notifications = new ArrayList<>();

                        }

                    }

                }

            } catch (Exception e) {

                // Errors are only reported to the application's exception tracker; the method then
                // returns what notifications held, null when the failure came first.
                if (this.getActivity() != null) {
                    TCCApplication app = (TCCApplication) this.getActivity().getApplication();
                    app.trackException(e.getMessage(), false);
                }

            }

            return notifications;
        }

        //
        // Gestisce il risultato
        //
        @Override
        public void onPostExecute(ArrayList<ListItem> results) {

            super.onPostExecute(results);
            // With the fragment gone there is no view to update.
            if (!this.hasFragment()) return;

            // Se siamo nel caricamento
            if (this.mode.equals("list")) {

                // Verifica che il fragment sia ancora presente
                if (this.hasFragment() && results != null) {

                    // Rimuove il footer dall'adapter attuale
                    NotificationsFragment.this.adapter.removeFooter();

                    // Invece di aggiornare gli items, ricrea l'adapter
                    NotificationsFragment.this.items = results;
                    // The new adapter is built on the results and gets the fragment as click
                    // listener, so group rows react to taps; items keeps the same list so save
                    // tasks can look groups up by position.
                    NotificationsFragment.this.adapter = new SubscriptionAdapter(results);
                    NotificationsFragment.this.adapter.clickListener =
                            (NotificationsFragment) this.getFragment();
                    NotificationsFragment.this.recyclerView
                            .setAdapter(NotificationsFragment.this.adapter);

                }

                // Messaggio di errore
                else {
                    // A null result ends in the connection error footer.
                    NotificationsFragment.this.adapter.updateFooter(
                            NotificationsFragment.this.getResources().getString(R.string.error_connection));
                }
            }

            // Se siamo in aggiornamento
            else {
                // The spinner is cleared whether or not the update succeeded; on success the flags
                // were already recomputed, so the row redraws with its new icons.
                this.notification.loading = false;
                NotificationsFragment.this.adapter.notifyDataSetChanged();
            }

        }

    }

    //
    // Callback dei task (non usata)
    //
    public interface LoadCallback {
    }

    /**
     * Ritorna le etichette delle opzioni di notifica
     */
    public abstract CharSequence[] getOptionLabels();

    //
    // Ritorna il subscription type
    //
    public abstract String getSubscriptionType();

}
