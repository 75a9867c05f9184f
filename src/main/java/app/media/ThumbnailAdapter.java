package app.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.tcc.android.torinogranata.R;

import items.ListItem;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

/**
 * Binds gallery thumbnails to a GridView. Implements the ViewHolder Pattern.
 */

public class ThumbnailAdapter extends ArrayAdapter<ListItem> {
  public final Context context;
  public final LayoutInflater inflater;
  public List<ListItem> items;

  public ThumbnailAdapter(Context context, int layoutResourceId, List<ListItem> items) {
    super(context, layoutResourceId, items);
    // store context & inflater service
    this.context = context;
    this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.items = items;
  }

  // Returns the type of View that will be created by getView for the specified item.
  @Override
  public int getItemViewType(int position) {
    ListItem listItem = items.get(position);
    if(listItem instanceof Contact)
      return 0;
    else if(listItem instanceof Video)
      return 1;

    // Items of any other type map to -1, and getView inflates nothing for them.
    return -1;
  }
  // The view holder design pattern
  public class ViewHolder {
    public ImageView thumbnail;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    int viewType = getItemViewType(position);

    ListItem listItem = items.get(position);

    // A new holder is built on each call; when a view is reused, the one stored in its tag
    // replaces it.
    ViewHolder holder = new ViewHolder();
    if (convertView == null) {
      // Not existing -> inflate xml and create view holder
      if(viewType==0|| viewType==1){
        // Both item types share one grid layout and one thumbnail view.
        convertView = inflater.inflate(R.layout.galleries_grid_item, parent, false);
        holder.thumbnail = (ImageView) convertView.findViewById(R.id.gridThumbnail);
      }

      if (convertView != null) {
        convertView.setTag(holder);
      }
    } else {
      // reuse view holder
      holder = (ViewHolder) convertView.getTag();
    }

    // Update bitmap
    if(viewType==0){
      Contact item = (Contact) listItem;
      ImageView view = holder.thumbnail;
      // Contacts load their company URL, which PhotoXmlParser fills from thumb2.
      RequestCreator request = Picasso.with(context).load(item.company);
      request.resizeDimen(R.dimen.thumb,R.dimen.thumb);
      // center crop
      request.centerCrop();
      request.into(view,null);
    }
    if(viewType==1){
      Video item = (Video) listItem;
      ImageView view = holder.thumbnail;
      // Video items load their footer URL into the same thumbnail view.
      RequestCreator request = Picasso.with(context).load(item.footer);
      request.resizeDimen(R.dimen.thumb,R.dimen.thumb);
      // center crop
      request.centerCrop();
      request.into(view,null);
    }

    return convertView;
  }
}
