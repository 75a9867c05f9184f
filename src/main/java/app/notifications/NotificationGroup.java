package app.notifications;

import items.ListItem;

/**
 * Base for a row of subscribable notification types. Bit i of flags stands for the i-th entry of
 * getTypeNames().
 */
public abstract class NotificationGroup extends ListItem {

    //
    // Attributi dell'oggetto
    //
    public String title = null;
    public int flags = 0;
    public String subscribedTypes = null;
    public String description = null;
    public String types = null;
    public String thumbUrl = null;
    public boolean loading = false;

    //
    // Metodi da ridefinire nelle classi figlie
    //
    public abstract String[] getTypeNames();

    public abstract NotificationGroup copy();

    //
    // Ritorna vero se ha il flag
    //
    public boolean hasFlag(int flag) {
        // True only when every bit in flag is set, so a combined mask needs all of them.
        return (flags & flag) == flag;
    }

    //
    // Setta i tipi sottoscritti e ricalcola i flag
    //
    public void setSubscribedTypes(String subscribedTypes) {

        // subscribedTypes must be non-null. Flags are rebuilt from zero on every call.
        this.subscribedTypes = subscribedTypes.trim();
        this.flags = 0;
        //
        // Setta il flag a seconda del tipo
        //
        for (String type : this.subscribedTypes.split(",")) {
            // Each subscribed type that starts with the i-th type name adds 2^i. For example,
            // names {"a","b","c"} and "b1,c2" give 2 + 4 = 6.
            // A bit already set is not added again, so "b1,b2" gives 2.
            int flag = 1;
            for (String typeName : this.getTypeNames()) {
                if ((this.flags & flag) == 0)
                    if (type.startsWith(typeName))
                        this.flags += flag;
                flag *= 2;
            }
        }
    }

}
