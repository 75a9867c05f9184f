/*
 * A serializable record holding six contact strings, with a reset method and a copy method.
 */
package app.media;

import java.io.Serializable;

import items.ListItem;

/** Represents the data for a single contact. */
public class Contact extends ListItem implements Serializable {
    public String name, phone, email, company, address, website;

    /**
     * The chained assignment sets all six fields to null.
     */
    public void clear() {
        name = address = company = phone = email = website = null;
    }

    /**
     * This is a shallow copy. Only these six fields are carried over, and the Strings are shared
     * with the original.
     */
    public Contact copy() {
        Contact obj = new Contact();
        obj.name = name;
        obj.email = email;
        obj.phone = phone;
        obj.address = address;
        obj.company = company;
        obj.website = website;
        return obj;
    }
}
