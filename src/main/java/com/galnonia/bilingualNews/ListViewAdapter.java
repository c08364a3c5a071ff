/*
 * Fills a news list with rows that are either text only or text plus a square thumbnail. Every row
 * is sized so that globals.getItemNum() rows share the list height. addDbItem rebuilds the items
 * from the local database, reading one row per query. getView binds each item to a row whose child
 * views are cached in a ViewHolder tag. Until globals.isViewSizeDecided is set, row 0 shows
 * "Loading" and the other rows are hidden, and fonts are shrunk to fit heights taken from the row
 * height.
 */
package com.galnonia.bilingualNews;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class ListViewAdapter extends ArrayAdapter<ListViewItem> {

	private LayoutInflater mInflater;
	ItemMode mItemMode;

	ImageLoader loader = ImageLoader.getInstance();

	/**
	 * Static, so each new adapter replaces the context seen by every instance; addDbItem reads its
	 * placeholder strings through it.
	 */
	static Context mContext;
	DBClass mDB;
	/**
	 * Static like mContext and rebuilt by each constructor; addDbItem opens it at the start of
	 * every rebuild and closes it at the end.
	 */
	static DBAdapter dbAdapter;
	Language mLang;
	Globals globals;
	FragmentArticleList mFragmentMain;
	float textSize;
	/**
	 * Row height in pixels, recomputed for every bound row from the list height and the item
	 * count.
	 */
	int itemHeight;

	private SharedPreferences sharedPreferences;

	Table mTable;
	FragmentActivity mFragmentActivity;

	/**
	 * While loading, the launcher icon is shown; an empty or failing URL shows the no-image
	 * drawable. Images are cached in memory and on disk and decoded as RGB_565, which uses two
	 * bytes per pixel instead of four.
	 */
	private DisplayImageOptions options;


	/**
	 * The item mode is read from globals only here in this class, so the row layout getView picks
	 * stays fixed for this adapter's life. The constructor also installs the adapter as the
	 * fragment's list adapter.
	 */
	public ListViewAdapter(Context context, FragmentArticleList f_mainnews,
			List object, Language mCurrentLanguage, FragmentActivity activity) {
		super(context, 0, object);

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mLang = mCurrentLanguage;
		mContext = context;
		this.mFragmentMain = f_mainnews;
		globals = (Globals) this.mContext.getApplicationContext();
		mItemMode = globals.getItemMode();
		dbAdapter = new DBAdapter(this.mContext.getApplicationContext());
		mTable = new Table();
		f_mainnews.setListAdapter(this);
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this.mContext);
		mFragmentActivity = activity;
		
		// UIL config
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_launcher)
	  .showImageForEmptyUri(R.drawable.ic_noimage)
	  .showImageOnFail(R.drawable.ic_noimage)
	  .cacheInMemory(true)
	  .cacheOnDisk(true)
	  .considerExifParams(true)
	  .bitmapConfig(Bitmap.Config.RGB_565)
	  .build();
		
	}


	@Override
	public View getView(final int i, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A new row inflates the layout for the current mode. The image-only views stay null in
		// text mode, which is why later image code checks mItemMode first.
		if (convertView == null) {
			holder = new ViewHolder();

			if (mItemMode == ItemMode.Text) {
				convertView = mInflater.inflate(R.layout.item_row, null);
				holder.ll = (LinearLayout) convertView
						.findViewById(R.id.linerLayout_text);
			} else {

				/** For setting Image **/
				convertView = mInflater.inflate(R.layout.item_row_image, null);
				holder.image = (ImageView) convertView
						.findViewById(R.id.imageView);
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.progressBar);
				holder.conentView = (LinearLayout) convertView
						.findViewById(R.id.imageContent);

				holder.ll = (LinearLayout) convertView
						.findViewById(R.id.linerLayout_text_image);
			}

			holder.title = (TextView) convertView.findViewById(R.id.item_title);
			holder.date = (TextView) convertView.findViewById(R.id.item_date);
			holder.site = (TextView) convertView.findViewById(R.id.item_site);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		ListViewItem mItem = getItem(i);

		if (mItem != null)
		{

			// Sizes are known only once the list has been measured. Before that, row 0 shows a
			// placeholder and the other rows are hidden.
			if (globals.isViewSizeDecided) {

				String title;
				// Any language other than Japanese or English gives an empty title.
				switch (mLang) {
				case Japanese:
					title = mItem.getJpTitle().toString();
					break;
				case English:
					title = mItem.getEnTitle().toString();
					break;
				default:
					title = "";
					break;
				}

				if (holder.site == null) {
					holder.site = (TextView) convertView
							.findViewById(R.id.item_site);
				}

				// An item read without a site name takes the current site, and the name is stored
				// on the item so later binds reuse it.
				if (mItem.getSiteName() == null) {
					mItem.setSiteName(globals.getCurrentSite());
				}

				// A recycled row may have been hidden below while the sizes were not known.
				holder.title.setVisibility(View.VISIBLE);
				holder.site.setVisibility(View.VISIBLE);
				holder.date.setVisibility(View.VISIBLE);
				holder.title.setText(title);
				holder.date.setText(mItem.getDate().toString());
				holder.site.setText(mItem.getSiteName().toString());

				int bg = globals.getBackGroundColor();
				int tc = globals.getTextColor();

				holder.title.setBackgroundColor(bg);
				holder.title.setTextColor(tc);
				holder.date.setBackgroundColor(bg);
				holder.date.setTextColor(tc);
				holder.site.setBackgroundColor(bg);
				holder.site.setTextColor(tc);

				int textViewHeight, titleViewHeight;
				/** set text size **/
				if (globals.getListViewHeight() != 0) {
					// Divider space is taken out before the split. A 1000px list with 5 items and
					// 2px dividers gives (1000 - 10) / 5 = 198px per row, so date and site get
					// 46px and the title gets 139px.
					itemHeight = (globals.getListViewHeight() - globals
							.getItemNum() * globals.dividerHeight)
							/ globals.getItemNum();
				} else {
					// A list height of 0 means the list has not been measured, so a fixed 400px
					// row is used.
					itemHeight = 400; // default
				}
				// date and site take 4/17 of the item height, the title 12/17
				textViewHeight = itemHeight * 4 / 17;
				titleViewHeight = itemHeight * 12 / 17;

				/* Setting for text , date, site */
				holder.date.setTextSize(
						TypedValue.COMPLEX_UNIT_PX,
						fontFitTextView(holder.date, textViewHeight,
								globals.getListViewWidth() / 2));
				holder.site.setTextSize(
						TypedValue.COMPLEX_UNIT_PX,
						fontFitTextView(holder.site, textViewHeight,
								globals.getListViewWidth() / 2));
				// The title is fitted to a third of its height, so three lines of that size fit; a
				// 139px title gives 46px per line.
				holder.title.setTextSize(
						TypedValue.COMPLEX_UNIT_PX,
						fontFitTextView(holder.title, titleViewHeight / 3,
								globals.getListViewWidth()));

				/** Change item height **/
				if (holder.ll.getLayoutParams() != null)
					holder.ll.getLayoutParams().height = itemHeight;

				// grey out finished items
				if (mItem.getIsFinished() == 1) {
					// These greys are set after the normal text colour, so a finished item always
					// shows grey text.
					holder.site.setTextColor(Color.parseColor("#cccccc"));
					holder.date.setTextColor(Color.parseColor("#cccccc"));
					holder.title.setTextColor(Color.parseColor("#cccccc"));
				}

				// Text sizes and layout params were changed in place, so the views must be
				// measured again.
				holder.title.requestLayout();
				holder.date.requestLayout();
				holder.site.requestLayout();

				if (mItemMode == ItemMode.Image) {
					// The thumbnail, its progress bar and their container are squares with side
					// itemHeight, and the text area gets the rest of the width. A 720px list with
					// 198px rows leaves 522px for the text.
					holder.ll.getLayoutParams().width = globals
							.getListViewWidth() - itemHeight;
					holder.image.getLayoutParams().height = itemHeight;
					holder.progressBar.getLayoutParams().height = itemHeight;
					
					holder.image.getLayoutParams().width = itemHeight;
					holder.progressBar.getLayoutParams().width = itemHeight;
					
					holder.conentView.getLayoutParams().height = itemHeight;
					holder.conentView.getLayoutParams().width = itemHeight;

					holder.image.setVisibility(View.VISIBLE);
					holder.image.setBackgroundColor(bg);
					holder.progressBar.setBackgroundColor(bg);
					holder.conentView.setBackgroundColor(bg);
					
					// image
					String thumbUrl = mItem.getImageUrl().toString();
					// The anonymous listeners need a final reference to the holder.
					final ViewHolder holderRef = holder;
					// The bar is hidden first, so the row shows no bar until the loader reports a
					// start; onLoadingStarted resets it to 0 and shows it.
					holder.progressBar.setVisibility(View.GONE);
					loader.displayImage(thumbUrl, holder.image, options,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
									holderRef.progressBar.setProgress(0);
									holderRef.progressBar
											.setVisibility(View.VISIBLE);
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									holderRef.progressBar
											.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									holderRef.progressBar
											.setVisibility(View.GONE);
								}
							}, new ImageLoadingProgressListener() {
								@Override
								public void onProgressUpdate(String imageUri,
										View view, int current, int total) {
									// Progress is the percent of bytes received: 50 of 200 gives
									// 25.
									holderRef.progressBar
											.setProgress(Math.round(100.0f
													* current / total));
								}
							});

				} // end Image mode
			} else if (i == 0) { // view size not decided yet: show a temporary message
				// Only row 0 gets a height while the sizes are unknown, so the "Loading" text has
				// a row to show in.
				itemHeight = (globals.getListViewHeight() - globals.getItemNum()
						* globals.dividerHeight)
						/ globals.getItemNum();

				if (holder.ll.getLayoutParams() != null)
					holder.ll.getLayoutParams().height = itemHeight;

				holder.title.setVisibility(View.VISIBLE);
				holder.title.setText("Loading");

				holder.title.requestLayout();
				holder.date.requestLayout();
				holder.site.requestLayout();
			} else { // view size not decided yet: hide the item
				// The other rows stay invisible rather than gone, so they keep their space in the
				// layout.
				holder.title.setVisibility(View.INVISIBLE);
				holder.site.setVisibility(View.INVISIBLE);
				holder.date.setVisibility(View.INVISIBLE);

				if (mItemMode == ItemMode.Image) {
					holder.image.setVisibility(View.INVISIBLE);
					holder.progressBar.setVisibility(View.INVISIBLE);
				}
			}
		} else { // mItem == null
			// A null item is hidden the same way.
			holder.title.setVisibility(View.INVISIBLE);
			holder.site.setVisibility(View.INVISIBLE);
			holder.date.setVisibility(View.INVISIBLE);

			if (mItemMode == ItemMode.Image) {
				holder.image.setVisibility(View.INVISIBLE);
				holder.progressBar.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}

	/**
	 * Replaces all items with up to globals.numObItem rows of target_table. The select list joins
	 * the first entry of each mTable.oneField row, so fields id, title and date give "Select
	 * id,title,date ". Each row is then fetched by appending " limit 1 offset i". If the table is
	 * empty, one placeholder item is added instead, with the table as its site name and the "none"
	 * titles.
	 */
	public void addDbItem(String target_table) {

		ListViewItem objItem;
		clear();

		dbAdapter.open();

		// select clause
		String exeSql = "Select ";
		for (int t = 0; t < mTable.oneField.length; t++) {
			exeSql += mTable.oneField[t][0];
			if ((t + 1) != mTable.oneField.length) {
				exeSql += ",";
			} else {
				exeSql += " ";
			}
		}

		int numOfitem = dbAdapter.getNumOfItems(target_table);

		if (numOfitem > globals.numObItem) {
			numOfitem = globals.numObItem;
		}

		// If there is
		if (numOfitem != 0) {
			// The table at index 0 lists items from all sites. Each of its rows gives a site name
			// and an id, and the article itself is read from that site's own table by id.
			if (target_table.equals(dbAdapter.getTableName(0))) { // All site

				// All site
				// select clause
				String exeMasterSql = "Select ";
				for (int t = 0; t < mTable.allSiteField.length; t++) {
					exeMasterSql += mTable.allSiteField[t][0];
					if ((t + 1) != mTable.allSiteField.length) {
						exeMasterSql += ",";
					} else {
						exeMasterSql += " ";
					}
				}
				exeMasterSql += "From " + target_table;
				exeMasterSql += " limit 1";

				// Each row takes two queries with the same offset; for example, i = 2 ends the
				// query with " limit 1 offset 2".
				for (int i = 0; i < numOfitem; i++) {
					// Site Name
					String siteName = dbAdapter
							.readSiteNameFromAllSite(exeMasterSql + " offset "
									+ i);
					String id = dbAdapter.readIDFromAllSite(exeMasterSql
							+ " offset " + i);

					// The select list is copied so it stays unchanged for the next row.
					String exeSql2 = exeSql;
					exeSql2 += "From " + siteName + " WHERE "
							+ mTable.oneField[mTable.onePos.id][0] + " = '"
							+ id.toString() + "'";

					objItem = dbAdapter.read(exeSql2);
					// setSite
					objItem.setSiteName(siteName);

					add(objItem);
				}
			} else { // Not all site

				exeSql += "From " + target_table;
				exeSql += " limit 1";

				for (int i = 0; i < numOfitem; i++) {
					objItem = dbAdapter.read(exeSql + " offset " + i);
					objItem.setSiteName(globals.getCurrentSite());
					add(objItem);
				}
			}
		}

		// No item is availble
		else {
			objItem = new ListViewItem();
			// Set Site
			objItem.setSiteName(target_table);

			objItem.setJpTitle(mContext.getResources().getString(
					R.string.none_item_jp));
			objItem.setEnTitle(mContext.getResources().getString(
					R.string.none_item_en));
			add(objItem);
		}
		// Observers are notified before the database is closed.
		refreshView();
		dbAdapter.close();
	}

	private void refreshView() {
		notifyDataSetChanged();
	}

	/**
	 * Removes the items from index to MaxIndex inclusive. Each pass takes the item now at index,
	 * because later items shift down after each removal: index 3 and MaxIndex 5 remove the three
	 * items first at 3, 4 and 5. MaxIndex must be below getCount().
	 */
	public void removeListViewItem(int index, int MaxIndex) {

		ListViewItem removeItem;
		for (int i = 0; i <= MaxIndex - index; i++) {
			removeItem = getItem(index);
			this.remove(removeItem);
		}

		refreshView();
	}

	// shrinks the text size until the font's line spacing fits the given height
	private float fontFitTextView(TextView tv, int textHeight, int textWidth) {

		Paint paint = new Paint();
		float textSize;
		textSize = tv.getTextSize();
		paint.setTextSize(textSize);
		// getFontMetrics(null) returns the font's recommended line spacing. The size drops one
		// pixel at a time from the view's current size until that spacing fits within textHeight.
		// Because it starts from the current size, a recycled row begins from its last fitted
		// size.
		while (textHeight < paint.getFontMetrics(null)) {
			textSize--;
			paint.setTextSize(textSize);
		}
		return textSize;
	}
	
	/**
	 * Holds the child views of one row, kept in the row's tag so rebinding skips findViewById.
	 * image, progressBar and conentView are set only for image-mode rows.
	 */
	static class ViewHolder {
		TextView title;
		TextView date;
		TextView site;
		LinearLayout ll;
		ProgressBar progressBar;
		ImageView image;
		LinearLayout conentView;
	}

}
