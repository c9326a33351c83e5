/*
 * Reads the litres drunk from the intent and looks up the favourite article's stored ingredients
 * by article id. If there are stored ingredients they are shown at once. If not,
 * GetIngredientsForEAN is started with the EAN, and its answer comes back through onTaskComplete
 * into the same showIngredients. Each ingredient gets an inflated row showing the mg taken in and
 * a bar whose weight is the share of the daily amount.
 */
package com.sytavan.kempf.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytavan.kempf.App;
import com.sytavan.kempf.Article;
import com.sytavan.kempf.Ingredient;
import com.sytavan.kempf.IngredientDao;
import com.sytavan.kempf.R;
import com.sytavan.kempf.serverinterface.GetIngredientsForEAN;
import com.sytavan.kempf.utils.KempfUtils;
import com.sytavan.modules.serverinterface.ServerInterfaceUser;
import com.sytavan.modules.widget._Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows what the litres drunk today (extra "__#drunk_liter#__") bring of each ingredient of the
 * favourite article, against its daily amount. Ingredients not yet stored are fetched from the
 * ingredient server, which also stores them.
 */
public class DiaryStatistic extends _Activity implements ServerInterfaceUser<ArrayList<Ingredient>> {

	private float mDrunkLiter;
	private LinearLayout mIngredientsContainer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diary_statistic);

		// A missing extra gives 0, so every row shows 0 mg and an empty bar.
		mDrunkLiter = getIntent().getFloatExtra("__#drunk_liter#__", 0f);
		mIngredientsContainer = (LinearLayout) findViewById(R.id.ingredientsContainer);

		Article article = App.getInstance().getFavArtManager().getFavoriteArticle();
		((TextView) findViewById(R.id.titleTextView)).setText(article.getTitle());

		// Matches on ARTICLE_ID, the article's database id, not its EAN.
		List<Ingredient> ingredients = App.getInstance().getIngredientDao().queryBuilder()
				.where(IngredientDao.Properties.ArticleId.eq(article.getId()))
				.list();
		// Nothing stored yet: the answer comes back in onTaskComplete.
		if (ingredients.isEmpty())
			new GetIngredientsForEAN<ArrayList<Ingredient>>(this, article.getEan(), App.getInstance(), article.getId());
		else
			showIngredients(ingredients);
	}

	@Override
	public boolean onTaskComplete(ArrayList<Ingredient> ingredients) {
		showIngredients(ingredients);
		return true;
	}

	/**
	 * One row per ingredient; null or none (also a failed request) shows the no ingredients alert.
	 */
	private void showIngredients(List<Ingredient> ingredients) {
		if (ingredients == null || ingredients.isEmpty()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.no_ingredients_available_title);
			builder.setMessage(R.string.no_ingredients_available_desc);
			builder.setNeutralButton(R.string.ok, null);
			builder.create().show();
			return;
		}

		LayoutInflater inflater = getLayoutInflater();
		for (Ingredient ingredient : ingredients) {
			// Inflated with the container as parent but not attached, so it gets LinearLayout
			// params that can be cast below; addView attaches it. The shown value is rounded to
			// one decimal, e.g. 183.46 × 10 = 1834.6 rounds to 1835, which gives 183.5.
			View row = inflater.inflate(R.layout.diary_statistic_ingridient, mIngredientsContainer, false);
			// mg taken in today: mg per litre times the litres drunk, e.g. 120 mg/l and 1.5 l give 180 mg
			float value = (float) (ingredient.getMgPerLiter() * mDrunkLiter);
			((TextView) row.findViewById(R.id.ingredientTextView)).setText(ingredient.getTitle());
			((TextView) row.findViewById(R.id.valueTextView)).setText(
					KempfUtils.replacePointByComma(String.valueOf(Math.round(value * 10) / 10f)) + " " + getString(R.string.ingredient_unit));

			// The bar dailyDrunkView stands for mgPerDay; currentDrunkView fills the share reached,
			// at most all of it.
			float share = (float) (value / ingredient.getMgPerDay());
			// With 180 mg against a daily amount of 240 mg the weight is 0.75; at 300 mg the share
			// is 1.25 and is capped at 1.
			View current = row.findViewById(R.id.currentDrunkView);
			((LinearLayout.LayoutParams) current.getLayoutParams()).weight = Math.min(share, 1f);

			// Rows are added in the order of the list.
			mIngredientsContainer.addView(row);
		}
	}

	public void onClickHeaderMenuBtn(View v) {
		// CLEAR_TOP goes back to a Startscreen already in the task and closes the activities above
		// it, this one included.
		Intent intent = new Intent(this, Startscreen.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

}
