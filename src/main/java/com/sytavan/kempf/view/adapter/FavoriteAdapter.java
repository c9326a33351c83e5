/*
 * Binds a list of articles to rows of one layout, favoritelist_item. getView caches the row's
 * child views in a Holder kept in the row tag, so recycled rows skip the lookups. An article's
 * image is requested through ImageLoader with the row position, and the result goes to the given
 * downloader user; without an image the app icon stands in. The arrow appears only while a click
 * listener is set and carries its row position, and ten category icons are shown or hidden by
 * exact keys in the article's icon set.
 */
package com.sytavan.kempf.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytavan.kempf.Article;
import com.sytavan.kempf.R;
import com.sytavan.kempf.utils.BitmapAsyncDownloader;
import com.sytavan.kempf.utils.ImageLoader;
import com.sytavan.kempf.view.widget.LoadImageLayoutExt;
import com.sytavan.modules.adapter.AbstractBaseAdapter;
import com.sytavan.modules.utils.ValUtils;

import java.util.ArrayList;
import java.util.HashSet;

public class FavoriteAdapter extends AbstractBaseAdapter<Article> {

	/**
	 * Receives image download results; the row position is handed along with each request.
	 */
	private BitmapAsyncDownloader.AsyncDownloaderUser user;
	private Drawable watermark;
	private View.OnClickListener listener;
	
	public FavoriteAdapter(Context context, ArrayList<Article> rows, BitmapAsyncDownloader.AsyncDownloaderUser user, View.OnClickListener listener) {
		super(context, rows);
		this.user = user;
		// Loaded once and reused for every article whose image string is empty.
		watermark = context.getResources().getDrawable(R.drawable.ic_app50);
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Passes view type 1, the same single type that getItemViewType reports.
		View row = super.getView(position, convertView, 1);
		Holder viewHolder = null;
		Article actArticle = rows.get(position);
			// A null tag marks a freshly inflated row; recycled rows already carry their Holder.
			if (row.getTag() == null) {
				viewHolder = new Holder();

				viewHolder.logo = (LoadImageLayoutExt) row.findViewById(R.id.bottleImg);
				viewHolder.arrow = (ImageView) row.findViewById(R.id.rightArrowImg);
				viewHolder.title = (TextView) row.findViewById(R.id.titleTextView);
				viewHolder.familienIcon = (ImageView) row.findViewById(R.id.familieImg);
				viewHolder.fastenIcon = (ImageView) row.findViewById(R.id.fastenImg);
				viewHolder.fitImAlterIcon = (ImageView) row.findViewById(R.id.fitImAlterImg);
				viewHolder.knochenIcon = (ImageView) row.findViewById(R.id.knochenImg);
				viewHolder.kopfIcon = (ImageView) row.findViewById(R.id.kopfImg);
				viewHolder.kreislaufIcon = (ImageView) row.findViewById(R.id.kreislaufImg);
				viewHolder.babyIcon = (ImageView) row.findViewById(R.id.babyImg);
				viewHolder.saeureBaseIcon = (ImageView) row.findViewById(R.id.saeureBaseImg);
				viewHolder.sportIcon = (ImageView) row.findViewById(R.id.sportImg);
				viewHolder.verdauungIcon = (ImageView) row.findViewById(R.id.verdauungImg);
				viewHolder.favoriteIcon = (ImageView) row.findViewById(R.id.favoriteIcon);
				
				row.setTag(viewHolder);
			} else {
				viewHolder = (Holder) row.getTag();
			}
			// Set on every bind because a recycled row would otherwise keep the position of the
			// article it showed before, and a shared listener can only tell rows apart by this
			// tag.
			viewHolder.arrow.setTag(position);
			
			// getImage() must not return null; an empty string is what marks an article without an
			// image.
			if (!actArticle.getImage().equals(""))
				ImageLoader.getInstance().get(actArticle.getImage(), viewHolder.logo, user, position);
			else {
				// Both the URL and the drawable are reset, since a recycled row may still show the
				// previous article's image.
				viewHolder.logo.setUrl("");
				viewHolder.logo.setImageDrawable(watermark, "");
			}

			viewHolder.title.setText(actArticle.getTitle());

			// The listener is read at bind time, so a change through setOnClickListener reaches
			// only rows bound afterwards.
			if (listener != null){
				ValUtils.showView(viewHolder.arrow);
				viewHolder.arrow.setOnClickListener(listener);
			}else {
				ValUtils.goneView(viewHolder.arrow);
			}

			if(actArticle.getFavorite()){
				ValUtils.showView(viewHolder.favoriteIcon);
			}else{
				ValUtils.goneView(viewHolder.favoriteIcon);
			}
			
			HashSet<String> icons = actArticle.getIcons();
			// Every icon is set in both branches because recycled rows keep the visibility of
			// their previous article.
			if(icons == null || icons.size() <= 0){
				ValUtils.goneView(viewHolder.familienIcon);
				ValUtils.goneView(viewHolder.fastenIcon);
				ValUtils.goneView(viewHolder.fitImAlterIcon);
				ValUtils.goneView(viewHolder.knochenIcon);
				ValUtils.goneView(viewHolder.kopfIcon);
				ValUtils.goneView(viewHolder.kreislaufIcon);
				ValUtils.goneView(viewHolder.babyIcon);
				ValUtils.goneView(viewHolder.saeureBaseIcon);
				ValUtils.goneView(viewHolder.sportIcon);
				ValUtils.goneView(viewHolder.verdauungIcon);
			}else{
				// Keys are compared as exact, case-sensitive strings; keys in the set that match
				// none of the ten are ignored.
				if(icons.contains("familie-icon") ){
					ValUtils.showView(viewHolder.familienIcon);
				}else{
					ValUtils.goneView(viewHolder.familienIcon);
				}
				
				if(icons.contains("fasten-icon") ){
					ValUtils.showView(viewHolder.fastenIcon);
				}else{
					ValUtils.goneView(viewHolder.fastenIcon);
				}
				
				if(icons.contains("fit-im-alter-icon") ){
					ValUtils.showView(viewHolder.fitImAlterIcon);
				}else{
					ValUtils.goneView(viewHolder.fitImAlterIcon);
				}
				
				if(icons.contains("knochen-icon") ){
					ValUtils.showView(viewHolder.knochenIcon);
				}else{
					ValUtils.goneView(viewHolder.knochenIcon);
				}
				
				if(icons.contains("kopf-icon") ){
					ValUtils.showView(viewHolder.kopfIcon);
				}else{
					ValUtils.goneView(viewHolder.kopfIcon);
				}
				
				if(icons.contains("kreislauf-icon") ){
					ValUtils.showView(viewHolder.kreislaufIcon);
				}else{
					ValUtils.goneView(viewHolder.kreislaufIcon);
				}
				
				// This key controls the icon held in babyIcon.
				if(icons.contains("saeuglinge-icon") ){
					ValUtils.showView(viewHolder.babyIcon);
				}else{
					ValUtils.goneView(viewHolder.babyIcon);
				}
				
				if(icons.contains("saeure-basen-icon") ){
					ValUtils.showView(viewHolder.saeureBaseIcon);
				}else{
					ValUtils.goneView(viewHolder.saeureBaseIcon);
				}

				if(icons.contains("sport-icon") ){
					ValUtils.showView(viewHolder.sportIcon);
				}else{
					ValUtils.goneView(viewHolder.sportIcon);
				}

				if(icons.contains("verdauung-icon") ){
					ValUtils.showView(viewHolder.verdauungIcon);
				}else{
					ValUtils.goneView(viewHolder.verdauungIcon);
				}
			}
			
		return row;
	}

	/**
	 * Child views of one row, looked up once per inflated row and stored in its tag.
	 */
	private class Holder{
		public LoadImageLayoutExt logo;
		public ImageView arrow, favoriteIcon;
		public TextView title;
		public ImageView familienIcon,fastenIcon,fitImAlterIcon,knochenIcon;
		public ImageView kopfIcon,kreislaufIcon,babyIcon,saeureBaseIcon,sportIcon,verdauungIcon;
	}

	@Override
	public int getItemViewType(int position) {return 1;}

	/**
	 * Every row uses this layout, which must contain all the ids looked up in getView.
	 */
	@Override
	protected int getRessourceIdByViewType(int viewType) {return R.layout.favoritelist_item;}

	@Override
	public int getViewTypeCount() {return 1;}

	@Override
	public boolean isEnabled(int position) {return true;}
	
	/**
	 * Rows already on screen keep their arrow state until they are bound again.
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}
	
}
