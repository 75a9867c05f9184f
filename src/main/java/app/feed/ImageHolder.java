/*
 * A list item wrapping one Bitmap, which the second constructor sets.
 */
package app.feed;

import android.graphics.Bitmap;

import items.ListItem;

public class ImageHolder extends ListItem {
    public Bitmap image;

    public ImageHolder() {
    }

    public ImageHolder(Bitmap bitmap) {
        this.image = bitmap;
    }
}
