/*
 * A grid that handles its own taps. Tapping a photo opens the full-screen gallery at the tapped
 * position, with every grid item converted into a list of Contacts. Tapping a video opens its URL
 * in an external viewer.
 */
package com.tcc.android.common.media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.media.ThumbnailAdapter;
import app.media.Contact;
import app.media.Video;
import items.ListItem;
import app.ui.BaseGridView;

public class GridGalleryGridView extends BaseGridView implements AdapterView.OnItemClickListener {

    public GridGalleryGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view registers itself as its own click listener, so every tap reaches onItemClick.
        this.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {


        // Items that are neither Contact nor Video are ignored.
        ListItem tapped = (ListItem) adapterView.getItemAtPosition(pos);
        if (tapped instanceof Contact) {

            Context ctx = getContext();
            Intent intent = new Intent(ctx, PhotoGalleryActivity.class);
            // The tapped grid position becomes the gallery's start index.
            intent.putExtra("position", pos);

            ThumbnailAdapter adapter = (ThumbnailAdapter) adapterView.getAdapter();
            // Fails fast with a NullPointerException if the grid has no adapter.
            Objects.requireNonNull(adapter);

            // Recupera la lista dei dati
            List<Contact> photos = new ArrayList<>();
            // Video items become Contacts with their footer as the address. Positions then line
            // up, as long as the adapter holds only these two kinds.
            for (ListItem item : adapter.items) {
                if (item instanceof Contact) {
                    photos.add((Contact) item);
                }
                if (item instanceof Video) {
                    Contact c = new Contact();
                    c.address = ((Video)item).footer;
                    photos.add(c);
                }
            }

            // Copied into an ArrayList so the extra is passed as a Serializable list.
            intent.putExtra("photos", new ArrayList<>(photos));

            getContext().startActivity(intent);
        }
        // Video items open their body as a URL in an outside viewer.
        if (tapped instanceof Video) {
            String url = ((Video)tapped).body;
            Uri webpage = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            getContext().startActivity(intent);

        }

    }

}
