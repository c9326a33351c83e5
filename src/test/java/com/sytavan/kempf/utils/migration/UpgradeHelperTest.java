/*
 * Checks that the app's startup upgrades an existing version-1 database. The app's open connection
 * is closed and the file deleted first, a version-1 schema is written with raw SQL plus
 * MarketDao's table, and App.onCreate then reopens it through its own helper.
 */
package com.sytavan.kempf.utils.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import com.sytavan.kempf.App;
import com.sytavan.kempf.Article;
import com.sytavan.kempf.Ingredient;
import com.sytavan.kempf.MarketDao;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpgradeHelperTest {

	/** A version-1 database found at start keeps its articles and gains the version-2 columns and table. */
	@Test
	public void startMigratesVersion1Database() {
		App app = App.getInstance();
		app.getArticleDao().getDatabase().close();
		app.deleteDatabase("kempf-db");
		SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("kempf-db"), null);
		// Only the version-1 Article columns exist here, and the assertions below depend on the
		// newer columns and the ingredient table being added.
		v1.execSQL("CREATE TABLE 'Article' ('_id' INTEGER PRIMARY KEY ,'TITLE' TEXT,'EAN' TEXT,'IMAGE' TEXT)");
		MarketDao.createTable(v1, false);
		v1.execSQL("INSERT INTO Article (TITLE, EAN, IMAGE) VALUES ('Quellwasser Still', '4001234500010', '')");
		v1.execSQL("INSERT INTO Article (TITLE, EAN, IMAGE) VALUES ('Heilwasser Classic', '4001234500034', '')");
		v1.setVersion(1);
		v1.close();

		// the app's own start opens the database again
		app.onCreate();

		List<Article> articles = App.getInstance().getArticleDao().loadAll();
		assertEquals(2, articles.size());
		// The test relies on loadAll returning rows in insertion order, so index 1 is the second
		// inserted article.
		assertEquals("4001234500034", articles.get(1).getEan());
		// Migrated rows read as not favourite, with no mg per day and an empty icon set.
		assertFalse(articles.get(0).getFavorite());
		assertNull(articles.get(0).getMgPerDay());
		assertEquals(0, articles.get(0).getIcons().size());
		// A successful Ingredient insert proves the ingredient table exists after the migration.
		App.getInstance().getIngredientDao().insert(new Ingredient(null, "Calcium", 112.0, 1000.0, articles.get(0).getId()));
		assertEquals(1, App.getInstance().getIngredientDao().count());
		assertEquals(2, App.getInstance().getArticleDao().getDatabase().getVersion());
	}
}
