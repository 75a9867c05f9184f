/*
 * Binds audio Events and RadioProgramme items to RecyclerView rows, and passes other item types to
 * BaseItemAdapter. The mediaType string, set through the two-argument constructor, chooses between
 * the radio podcast row and the video-card row for Events and changes how they are bound. View
 * type 0 marks Events and 1 marks radio programmes. onCreateViewHolder uses these types to pick
 * holders and registers the adapter as click listener on Event rows, so onItemClick can hand the
 * tapped item to an external player.
 */
package app.media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import items.ListItem;
import app.radio.RadioProgramme;
import app.viewholders.AlbumItemHolder;
import app.viewholders.LongDescriptionHolder;
import app.ui.AppUtils;
import app.ui.BaseItemAdapter;
import app.ui.BaseViewHolder;

import com.tcc.android.torinogranata.R;

import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

// Adapter for audio items and radio programmes.
public class MediaAdapter extends BaseItemAdapter implements BaseViewHolder.ItemClickListener {

    /**
     * Only the value "radio" is tested in this class. Any other value gives the card layout with
     * album title and thumbnail.
     */
    public String mediaType = "media";
    public MediaAdapter() {

    }

    // Clicking an audio item opens its url in an external audio player
    @Override
    public void onItemClick(View view, int position) {
      ListItem listItem = getItem(position);
      if(listItem instanceof Event) {
        try {
          Event item = (Event)listItem;
          // Open media
          Intent intent = new Intent(Intent.ACTION_VIEW);
          // Lets the activity start even when the view's context is not an activity.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          intent.setDataAndType(Uri.parse(item.summary), "audio/*");
          view.getContext().startActivity(intent);
          AppUtils.trackEvent(view.getContext(),"podcast","play",item.location);
        } catch (Exception exception) {
          // Any exception, such as ActivityNotFoundException when no player is installed, ends in
          // this short toast instead of a crash.
          Toast.makeText(view.getContext(), view.getContext().getResources().getString(R.string.i18n_no_audio_player), Toast.LENGTH_SHORT).show();
        }
      }
    }

    @Override
    public int getItemViewType(int position) {
      ListItem listItem = items.get(position);
      // These numbers must match the cases in onCreateViewHolder, or rows get holders of the wrong
      // class and the casts in onBindViewHolder fail.
      if (listItem instanceof Event) return 0;
      else if (listItem instanceof RadioProgramme) return 1;
      else return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListItem listItem = items.get(position);
        if(listItem instanceof Event) {
          if (mediaType.equals("radio")){
            AlbumItemHolder audioCardItemView = (AlbumItemHolder) holder;
            final Event audioCard = (Event) listItem;
            // reference carries the duration text built by MediaXmlParser, so a row reads as the
            // display time followed by, for example, "(1h 2m)".
            String title = audioCard.getDisplayTime() + " (" + audioCard.reference + ")";
            audioCardItemView.dataView.setText(title);
            audioCardItemView.descriptionView.setText(audioCard.location);
            // A blank description hides the view so the row collapses. location must be non-null
            // here, since trim is called on it.
            if (audioCard.location.trim().length() == 0) {
              audioCardItemView.descriptionView.setVisibility(View.GONE);
            } else {
              audioCardItemView.descriptionView.setVisibility(View.VISIBLE);
            }
          }
          else {
            AlbumItemHolder audioCardItemView = (AlbumItemHolder) holder;
            final Event audioCard = (Event) listItem;

            Context context = audioCardItemView.itemView.getContext();

            final String title = audioCard.getDisplayTime() + " (" +audioCard.reference+ ")";
            audioCardItemView.dataView.setText(title);
            // Uppercased with the device locale, so the result follows the user's language rules.
            audioCardItemView.albumView.setText(audioCard.title.toUpperCase(Locale.getDefault()));
            audioCardItemView.descriptionView.setText(audioCard.location);
            if(audioCard.location.trim().length() == 0)
              audioCardItemView.descriptionView.setVisibility(View.GONE);
            else
              audioCardItemView.descriptionView.setVisibility(View.VISIBLE);

            // subtitle holds the thumb1 URL from the XML. The null callback means load success or
            // failure is not observed.
            Picasso.
                    with(context).
                    load(audioCard.subtitle).
                    into(audioCardItemView.thumbView, null);
          }
        }
        if(listItem instanceof RadioProgramme){
          LongDescriptionHolder programmeItem = (LongDescriptionHolder) holder;
          final RadioProgramme programme = (RadioProgramme) listItem;
          Context context = programmeItem.itemView.getContext();
          programmeItem.descriptionView.setText(programme.description);

          // Visibility depends on longDescription, while the text shown comes from
          // styledDescription.
          if (programme.longDescription != null) {
            programmeItem.longDescriptionView.setText(programme.styledDescription);
            programmeItem.longDescriptionView.setVisibility(View.VISIBLE);
          } else
            programmeItem.longDescriptionView.setVisibility(View.GONE);

          Picasso.
                  with(context).
                  load(programme.thumbUrl).
                  into(programmeItem.thumbView, null);
        }
        else super.onBindViewHolder(holder, position);

    }

    /**
     * Views for each supported context
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Always inflate a new view.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 1:
                View programmeRow = inflater.inflate(R.layout.radio_programma_row, parent, false /* attachToParent */);
                return new LongDescriptionHolder(programmeRow);
            case 0:
                BaseViewHolder eventHolder = null;

                if (mediaType.equals("radio")) {
                    eventHolder =
                            new AlbumItemHolder(inflater.inflate(R.layout.radio_podcast_row, parent, false ));
                } else {
                    eventHolder =
                            new AlbumItemHolder(inflater.inflate(R.layout.video_card, parent, false /* attachToParent */));
                }

                // Programme rows get no click listener here, so taps reach onItemClick only from
                // Event rows.
                eventHolder.bindClickListener(this);
                return eventHolder;
            default: {
                // Types other than 0 and 1 get their holders from the base adapter.
                return createViewHolder(inflater, parent, viewType);
            }
        }
    }

    @Override
    public int getItemKind(int i) {
        // Returns 1 only for radio lists when i is above 1: i=2 gives 1 and i=1 gives 0. Other
        // media types give 0.
        if (mediaType.equals("radio") && i>1) return 1;
        else return 0;
    }

    /**
     * The list goes to BaseItemAdapter. MediaFragment later appends further pages directly to
     * adapter.items.
     */
    public MediaAdapter(List<ListItem> items, String type) {
        super(items);
        this.mediaType=type;
    }
}
