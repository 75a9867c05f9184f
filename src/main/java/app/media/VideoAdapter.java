/*
 * Binds Video items to cards showing a date, the upper-cased name, an optional label and a
 * thumbnail. Tapping a video card starts VideoActivity with the video's body and subject. Taps on
 * other items are ignored.
 */
package app.media;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.common.video.VideoActivity;
import com.tcc.android.torinogranata.R;

import app.ui.BaseItemAdapter;
import app.ui.BaseViewHolder;
import app.viewholders.AlbumGridHolder;

import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import items.ListItem;

/**
 * Video cards: Video items use view type 0 with AlbumGridHolder; other items use the base
 * adapter's holders.
 */
public class VideoAdapter extends BaseItemAdapter implements BaseViewHolder.ItemClickListener {

	public VideoAdapter() {
		super();
	}

	public VideoAdapter(List<ListItem> news) {
		super(news);
	}

	@Override
	public int getItemKind(int position) {
		return 0;
	}

	@Override
	public void onItemClick(View v, int position) {
		ListItem message = getItem(position);

		if (message instanceof Video) {
			Video msg = (Video) message;
			Intent i = new Intent(v.getContext(), VideoActivity.class);
			// The new-task flag lets the activity start even when the view's context is not an
			// Activity.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// body is sent as "url_video", subject as "url_desc", and the page tag is fixed to
			// "media".
			i.putExtra("url_video", msg.body);
			i.putExtra("url_desc", msg.subject);
			i.putExtra("pagina", "media");
			v.getContext().startActivity(i);
		}
	}

	@Override
	public int getItemViewType(int position) {
		ListItem item = items.get(position);

		if (item instanceof Video) {
			// Type 0 must match case 0 in onCreateViewHolder, because onBindViewHolder casts to
			// AlbumGridHolder.
			return 0;
		}

		return super.getItemViewType(position);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ListItem item = items.get(position);
		if (item instanceof Video) {
			AlbumGridHolder card = (AlbumGridHolder) holder;
			Context ctx = card.itemView.getContext();
			Video msg = (Video) item;
			Date today = new Date();

			// Both dates go through the same formatter. Matching strings count as today and show
			// the time, e.g. "09:15"; otherwise the day and month are shown.
			String messageDay = Video.dateFormat.format(msg.timestamp);
			String todayDay = Video.dateFormat.format(today);

			// prendo la data del messaggio
			String date = "";

			if (!messageDay.equals(todayDay)) {
				date = msg.formatDate("dd MMM");
			} else {
				date = msg.formatDate("HH:mm");
			}

			card.dataView.setText(date);
			// name must not be null, or toUpperCase throws.
			card.albumView.setText(msg.name.toUpperCase(Locale.getDefault()));
			card.descriptionView.setText(msg.label);
			// A blank or whitespace-only label hides the row. Visibility is set both ways because
			// recycled holders keep the previous state.
			if (msg.label.trim().length() == 0) {
				card.descriptionView.setVisibility(View.GONE);
			} else {
				card.descriptionView.setVisibility(View.VISIBLE);
			}

			// footer holds the thumbnail URL.
			Picasso.with(ctx).load(msg.footer).into(card.thumbView, null);

		} else {
			super.onBindViewHolder(holder, position);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		BaseViewHolder holder = null;

		// Crea i view holder
		switch (viewType) {
		case 0: {
			View v = inflater.inflate(R.layout.video_card, parent, false);
			holder = new AlbumGridHolder(v);
			holder.bindClickListener(this);
			break;
		}
		default: {
			holder = createViewHolder(inflater, parent, viewType);
			break;
		}
		}

		return holder;
	}
}
