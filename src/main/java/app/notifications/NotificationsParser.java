/*
 * Downloads the XML list of notification groups for one subscription type and turns it into list
 * rows. The constructor builds the request address from a subdomain and a type; parse picks a row
 * class from the type and registers SAX listeners that fill one mutable group from each notifica's
 * child elements. When a notifica ends, its codes are matched against the user's subscriptions,
 * and the group is copied into the result and reset for the next one. Group names become
 * HeaderItem3 rows at their place in the document.
 */
package app.notifications;

import app.articles.ArticleTopSection;
import items.HeaderItem3;
import items.ListItem;
import app.live.LiveGroup;
import app.radio.RadioStartItem;
import app.ui.AsyncLoadTask;
import app.ui.RemoteResource;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.text.TextUtils;
import android.util.Xml;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.SAXException;

public class NotificationsParser extends RemoteResource {

    //
    // Attributi dell'oggetto
    //
    public final String type;
    /**
     * Optional; when set, parsing stops at the next notifica once it is cancelled.
     */
    public final AsyncLoadTask<ArrayList<ListItem>> task;
    /**
     * Codes the device is subscribed to, matched exactly against each group's codes.
     */
    public final ArrayList<String> subscribedTypes;

    //
    // Costruttore
    //
    public NotificationsParser(final AsyncLoadTask<ArrayList<ListItem>> task,
                               String subDomain,
                               ArrayList<String> subscribedTypes,
                               String type) {

        // The same type string selects the server's list here and the row class in parse.
        super(String.format("https://%s.push.v1.notifyservice.example/?action=availables&thumbsize=100&output=xml&type=%s",
                subDomain, type), 0);

        this.task = task;
        this.subscribedTypes = subscribedTypes;
        this.type = type;

    }

    //
    // Esegue il parsing del risultato
    //
    public ArrayList<ListItem> parse() {

        final ArrayList<ListItem> groups = new ArrayList<>();

        // Only radio, rbn, live and article have a row class; any other type leaves this null, and
        // parse returns an empty list without opening the stream.
        NotificationGroup notificationTypeItem = null;

        // Crea l'oggetto notifica a seconda del tipo
        if (this.type.equals("radio") || this.type.equals("rbn")) {
            notificationTypeItem = new RadioStartItem();
        } else if (this.type.equals("live")) {
            notificationTypeItem = new LiveGroup();
        } else if (this.type.equals("article")) {
            notificationTypeItem = new ArticleTopSection();
        }

        //
        // Parsing
        //
        if (notificationTypeItem != null) {

            // Root del parser
            RootElement root = new RootElement("tcc");

            // Recupera il child dei gruppi
            Element gruppi = root.getChild("gruppi");

            // Recupera il child dei gruppo
            Element gruppo = gruppi.getChild("gruppo");

            // Recupera il child delle notifiche
            Element notifiche = gruppo.getChild("notifiche");

            // Recupera il child della notifica
            Element notifica = notifiche.getChild("notifica");

            // Inizializza l'element nome per l'header
            Element gruppoName = gruppo.getChild("nome");
            gruppoName.setEndTextElementListener(new EndTextElementListener() {
                @Override
                public void end(String header) {
                    // The header is appended when the nome element closes, so its place among the
                    // group rows follows document order.
                    groups.add(new HeaderItem3(header));
                }
            });

            // One object gathers every notifica's fields in turn, so each result row must be a
            // separate copy.
            final NotificationGroup currentGroup = notificationTypeItem;

            // Inizializza il listener per il singolo elemento
            notifica.setEndElementListener(new EndElementListener() {
                @Override
                public void end() {

                    // Controlla se il task deve essere interrotto
                    if (task != null && task.isCancelled())
                        throw new RuntimeException("Task Canceled");

                    //
                    // Fa il parsing delle sottoscrizioni effettuate dall'utente
                    //
                    String[] availableTypes = currentGroup.types.split(",");
                    // Keeps, in the group's own order, the codes found verbatim among the
                    // subscriptions: types "a1,b1,c1" and subscriptions [b1, x9] give "b1", from
                    // which setSubscribedTypes then derives the flags by prefix.
                    ArrayList<String> currSubTypes = new ArrayList<>();
                    for (String availableType : availableTypes)
                        if (subscribedTypes.contains(availableType))
                            currSubTypes.add(availableType);
                    currentGroup.setSubscribedTypes(TextUtils.join(",", currSubTypes));

                    // Setta l'elemento al vettore
                    NotificationGroup addGroup = currentGroup.copy();
                    // Fields are set one by one after copy(), so the stored row holds this
                    // notifica's values whatever copy() carries over.
                    addGroup.flags = currentGroup.flags;
                    addGroup.title = currentGroup.title;
                    addGroup.types = currentGroup.types;
                    addGroup.subscribedTypes = currentGroup.subscribedTypes;
                    addGroup.thumbUrl = currentGroup.thumbUrl;
                    addGroup.description = currentGroup.description;
                    addGroup.loading = currentGroup.loading;
                    groups.add(addGroup);

                    // Resetta la notifica
                    currentGroup.flags = 0;
                    // Reset so a notifica lacking an element does not inherit the previous
                    // notifica's value.
                    currentGroup.title = null;
                    currentGroup.types = null;
                    currentGroup.subscribedTypes = null;
                    currentGroup.thumbUrl = null;
                    currentGroup.description = null;
                    currentGroup.loading = false;
                }
            });

            // Setta il listener per il titolo
            Element notificaName = notifica.getChild("nome");
            notificaName.setEndTextElementListener(new EndTextElementListener() {
                @Override
                public void end(String title) {
                    currentGroup.title = title.trim();
                }
            });

            // Setta il listener per i tipi di notifica
            Element tipi = notifica.getChild("tipi");
            tipi.setEndTextElementListener(new EndTextElementListener() {
                @Override
                public void end(String types) {
                    currentGroup.types = types.trim();
                }
            });

            // Setta il listener per il thumb
            Element thumb = notifica.getChild("thumb");
            thumb.setEndTextElementListener(new EndTextElementListener() {
                @Override
                public void end(String thumbUrl) {
                    currentGroup.thumbUrl = thumbUrl.trim();
                }
            });

            // Setta il listener per la descrizione
            Element desc = notifica.getChild("desc");
            desc.setEndTextElementListener(new EndTextElementListener() {
                @Override
                public void end(String description) {
                    currentGroup.description = description.trim();
                }
            });

            // Effettua il parsing utilizzando le regole sopra
            try {
                // Stream and SAX failures are rethrown unchecked with a prefix; the cancellation
                // exception from the listener also escapes, and the load task's catch turns any of
                // them into a null result.
                Xml.parse(this.openStream(), Xml.Encoding.UTF_8, root.getContentHandler());
            } catch (IOException e) {
                throw new RuntimeException("Network error (" + e.getMessage() + ")");
            } catch (SAXException e) {
                throw new RuntimeException("Parse error (" + e.getMessage() + ")");
            }
        }

        return groups;

    }

}
