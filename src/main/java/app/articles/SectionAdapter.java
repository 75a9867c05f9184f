/*
 * Lists sections as rows with a thumbnail and title, and highlights the one whose `selected` flag
 * is set. A tap drives the whole app: it copies the tapped section's fields into the hosting
 * `HomeActivity`, rebinds the sections page, passes the section to the articles page, switches the
 * pager to that page and sets the toolbar title and logo. `onItemClick` writes the `selected`
 * flags on the shared item list and `onBindViewHolder` reads them. The listener must be a
 * `HomeActivity`, because it is cast to one.
 */
package app.articles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tcc.android.torinogranata.R;

import app.feed.Section;
import app.ui.BaseItemAdapter;
import app.ui.BaseViewHolder;

import androidx.core.content.res.ResourcesCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.holders.SectionViewHolder;

import items.HeaderItem;
import items.ListItem;

import java.util.List;

public class SectionAdapter extends BaseItemAdapter implements BaseViewHolder.ItemClickListener {

	/**
	 * Declares no methods: whatever is assigned to `listener` is cast to `HomeActivity`, so any
	 * other type throws ClassCastException on the first tap.
	 */
	public interface SectionSelectListener {
	}

	public SectionSelectListener listener;

	@Override
	public void onItemClick(View view, final int position) {
		// `position` indexes the adapter's item list, and taps on rows that are not sections do
		// nothing.
		ListItem listItem = items.get(position);
		if (listItem instanceof Section) {
			Section item = (Section) listItem;

			ImageView thumb = view.findViewById(R.id.thumb);
			Drawable oldDrawable = thumb.getDrawable();
			Drawable logoDrawable = null;
			// Reuses the bitmap already shown in the tapped row as the toolbar logo, but only when
			// the section has a thumb URL and the view holds a bitmap; otherwise `logoDrawable`
			// stays null and `createLogoDrawable()` supplies the logo.
			if (item.thumb != null && !item.thumb.isEmpty() && oldDrawable != null && oldDrawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) oldDrawable).getBitmap();
				logoDrawable = new BitmapDrawable(view.getContext().getResources(), bitmap);
			}

			// Null fields become empty strings, so the activity and the articles page never
			// receive null for these values.
			String name = item.name != null ? item.name : "";
			String sectionId = item.sectionId != null ? item.sectionId : "";
			String teamId = item.teamId != null ? item.teamId : "";
			String tournaments = item.tournaments != null ? item.tournaments : "";
			String channel = item.channel != null ? item.channel : "";
			String url = item.url != null ? item.url : "";

			// Clears every section before marking the tapped one, so at most one row is selected
			// when the rows are next bound.
			for (ListItem i : items)
				if (i instanceof Section)
					((Section) i).selected = false;

			view.setSelected(true);
			item.selected = true;

			// raise listener
			if (listener != null) {
				HomeActivity activity = (HomeActivity) listener;
				activity.sectionPosition = position;
				activity.sectionId = sectionId;
				activity.teamId = teamId;
				activity.tournaments = tournaments;
				// A channel that is empty or only whitespace, such as " ", is replaced by the
				// `R.string.channel` resource.
				activity.channel = channel.trim().length() == 0 ? activity.getResources().getString(R.string.channel) : channel;
				activity.url = url;
				activity.latestNewsTitle = name;

				// mark the new selection in the sections page
				SectionsFragment sectionsFragment = (SectionsFragment) activity.sectionsAdapter.getFragmentAt(0);
				// Page 0 of `sectionsAdapter` is cast to `SectionsFragment` and page 1 to
				// `ArticlesFragment`, so the page order must stay like this.
				sectionsFragment.selectedIndex = activity.sectionPosition;
				SectionAdapter sectionAdapter = sectionsFragment.adapter;
				if (sectionAdapter != null) {
					// notify the observers that the data changed
					sectionAdapter.notifyDataSetChanged();
				}

				// pass the selected section to the articles page
				ArticlesFragment articlesFragment = (ArticlesFragment) activity.sectionsAdapter.getFragmentAt(1);
				// Index 1 is where `populateSections` puts the latest-news entry when the list
				// starts with a header, so tapping it enables `liveEnabled`.
				boolean latestNews = activity.sectionPosition == 1;
				articlesFragment.section = sectionId;
				articlesFragment.channel = activity.channel;
				articlesFragment.liveEnabled = latestNews;
				articlesFragment.latestNewsTitle = activity.latestNewsTitle;
				// All the fields are set before `refresh()` so that the reload uses the new
				// section.
				articlesFragment.refresh();

				// switch to the articles page
				ViewPager pager = activity.viewPager;
				if (pager != null) {
					pager.setCurrentItem(1, true);
				}
				activity.setToolbarTitle(activity.latestNewsTitle);
				activity.setLogo(logoDrawable == null ? activity.createLogoDrawable() : logoDrawable);
			}
		}
	}

	public SectionAdapter(Context context) {
		Drawable emptyThumb = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_news_default, null);
		int thumbSize = context.getResources().getDimensionPixelSize(R.dimen.logo_section);
	}

	public SectionAdapter(Context context, List<ListItem> items) {
		// The list is handed to the base class and becomes the `items` read by every method here.
		super(items);
		Drawable emptyThumb = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_news_default, null);
		int thumbSize = context.getResources().getDimensionPixelSize(R.dimen.logo_section);
		if (emptyThumb != null)
			emptyThumb.setBounds(0, 0, thumbSize, thumbSize);
	}

	/**
	 * The returned 1 has to match the `viewType == 1` check in `onCreateViewHolder`, or section
	 * rows get the base holder.
	 */
	@Override
	public int getItemViewType(int position) {
		ListItem listItem = items.get(position);
		if (listItem instanceof Section)
			return 1;

		return super.getItemViewType(position);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// The base class binds first, then section rows are filled in on top of it.
		super.onBindViewHolder(viewHolder, position);
		ListItem item = items.get(position);
		if (item instanceof Section) {
			SectionViewHolder holder = (SectionViewHolder) viewHolder;
			Section section = (Section) item;
			Context context = holder.itemView.getContext();

			holder.title.setText(section.name);
			// With a thumb URL, Picasso loads the image resized to `logo_section` and shows the
			// default icon if loading fails; with a null URL the default icon is set directly.
			if (section.thumb != null) {
				RequestCreator request = Picasso.with(context).load(section.thumb);
				request.resizeDimen(R.dimen.logo_section, R.dimen.logo_section);
				request.error(R.drawable.ic_news_default);
				request.into(holder.thumb, null);
			}
			else {
				holder.thumb.setImageResource(R.drawable.ic_news_default);
			}

			// selected item
			if (section.selected) {
				// The selected row stops taking clicks, so tapping the current section again does
				// nothing; it is also shown gray and bold.
				holder.itemView.setClickable(false);
				holder.itemView.setSelected(true);
				holder.itemView.setBackgroundResource(R.color.tccGrayLight);
				holder.title.setTypeface(null, Typeface.BOLD);
			}
			// unselected item
			else {
				holder.itemView.setClickable(true);
				holder.itemView.setSelected(false);
				// Unselected rows get the theme's `selectableItemBackground`, resolved to a
				// resource id, in place of the gray highlight.
				TypedValue outValue = new TypedValue();
				context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
				holder.itemView.setBackgroundResource(outValue.resourceId);
				holder.title.setTypeface(null, Typeface.NORMAL);
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// The base class builds a holder for every type, and for type 1 it is replaced by a
		// `SectionViewHolder` whose taps reach `onItemClick`.
		BaseViewHolder viewHolder = createViewHolder(inflater, parent, viewType);
		if (viewType == 1) {
			viewHolder = new SectionViewHolder(inflater.inflate(R.layout.sections_row, parent, false), null);
			viewHolder.bindClickListener(this);
		}
		return viewHolder;
	}

	@Override
	public int getItemKind(int position) {
		// Bit flags ORed together: 3 when a section is directly followed by a header, 7 when this
		// is the last item. For [Header, Section, Section, Header, Section], position 3 gives 3,
		// position 4 gives 7, and position 0 always gives 0.
		if (position > 0) {
			ListItem item1 = getItem(position -1);
			ListItem item2 = getItem(position);
			int type = 0;
			if (item1 instanceof Section && item2 instanceof HeaderItem)
				type |= 3;

			if (position + 1 == getItemCount())
				type |= 7;

			return type;
		}
		return 0;
	}

}
