/*
 * Shows each list entry as a full-screen image in an ArrayAdapter-backed view. It treats every
 * entry as a Contact and loads its address with Picasso, sized to the screen dimensions captured
 * in the constructor. Recycled views keep their ImageView in the view tag.
 */
package app.media;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tcc.android.torinogranata.R;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

import items.ListItem;

public class ImageAdapter extends ArrayAdapter<ListItem> {

    public final Context context;
    public final LayoutInflater inflater;
    public final ArrayList<ListItem> items;
    public final int width;
    public final int height;

    public ImageAdapter(Context context, int textViewResourceId, ArrayList<ListItem> items) {
        super(context, textViewResourceId, items);

        this.context = context;
        this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;

        // Width and height are read once and stay fixed for this adapter's lifetime, even if the
        // screen rotates.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.width = metrics.widthPixels;
        this.height = metrics.heightPixels;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        // Every item must be a Contact, otherwise this cast throws ClassCastException.
        Contact photo = (Contact) items.get(position);

        ImageView imageView;
        if (view == null) {
            view = this.inflater.inflate(R.layout.gallery_item, parent, false);
            imageView = (ImageView) view.findViewById(R.id.galleryItemImage);
            // The ImageView is stored as the tag so recycled rows skip findViewById.
            view.setTag(imageView);
        } else {
            imageView = (ImageView) view.getTag();
        }

        // Layout params are reapplied on every bind because a recycled view may come from any
        // position.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setMinimumWidth(width);

        RequestCreator request = Picasso.with(context).load(photo.address);

        // policy di memoria, ridimensionamento allo schermo e centerInside
        request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);


        // Images are decoded at no more than screen size, and centerInside keeps the aspect ratio
        // inside those bounds; centerInside needs the resize bounds set first.
        request.resize(width,height);
        request.centerInside();


        request.into(imageView, null);

        return view;
    }

}
