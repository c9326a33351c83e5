/*
 * Drives the diary screens with Robolectric: first use, the main diary with add and undo, the
 * settings screen and its dialogs, and the statistic. The helpers at the bottom are shared: prefs
 * opens the diary preference file, text reads a TextView, and assertStarted pops the next started
 * activity and checks its class. Preferences are written before an activity is built because the
 * activities read them at setup, and dialogs are reached through ShadowDialog's latest dialog.
 */
package com.sytavan.kempf.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytavan.kempf.App;
import com.sytavan.kempf.Article;
import com.sytavan.kempf.R;
import com.sytavan.kempf.view.widget.RememberTextDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class DiaryTest {

	/** First use until the diary is enabled in the settings, then on to the diary. */
	@Test
	public void firstUseGoesOnOnceEnabled() {
		ActivityController<DiaryFirstUse> controller = Robolectric.buildActivity(DiaryFirstUse.class).setup();
		DiaryFirstUse first = controller.get();
		// The config button only starts the settings, and first use stays open until it sees the
		// diary enabled.
		first.findViewById(R.id.configDiaryBtn).performClick();
		assertStarted(DiarySettings.class, first);
		assertFalse(first.isFinishing());

		// A separate settings activity flips the enable switch, which writes the shared preference
		// that first use reads.
		Robolectric.buildActivity(DiarySettings.class).setup().get().findViewById(R.id.enabledChange).performClick();
		// Pausing and resuming makes first use check again; it now starts DiaryMain and finishes
		// itself.
		controller.pause().resume();
		assertStarted(DiaryMain.class, first);
		assertTrue(first.isFinishing());
	}

	/** The dialog adds millilitres, Undo takes them back; statistic or favourites list without arrows. */
	@Test
	public void diaryAddsUndoesAndOpensStatistic() {
		// The daily amount is 2 litres; with nothing drunk, the left text shows the whole amount
		// with a comma decimal.
		prefs().edit().putBoolean(DiarySettings.SETTINGS_DRINKDIARY_ENABLED, true).putFloat(DiarySettings.SETTINGS_AMOUNT, 2f).commit();
		DiaryMain main = Robolectric.buildActivity(DiaryMain.class).setup().get();
		assertEquals("2,0 Liter", text(main, R.id.diaryMainTodayAmountLeft));
		// With no favourite article stored, the statistic button opens the favourites list with
		// NO_DETAIL_VIEW instead of the statistic.
		main.findViewById(R.id.statisticButton).performClick();
		assertTrue(assertStarted(FavoriteList.class, main).getBooleanExtra(FavoriteList.NO_DETAIL_VIEW, false));

		main.findViewById(R.id.recentlyDrunkBtn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.increment).performClick(); // 200 -> 500 ml
		dialog.findViewById(R.id.ok).performClick();
		// The total becomes 0.5 l and the remainder 2.0 - 0.5 = 1.5 l.
		assertEquals("0,5 Liter", text(main, R.id.diaryMainTodayAmountTotal));
		assertEquals("1,5 Liter", text(main, R.id.diaryMainTodayAmountLeft));
		assertEquals(View.VISIBLE, main.findViewById(R.id.diaryMainUndoBtn).getVisibility());

		Article article = new Article();
		article.setEan("4001234500010");
		App.getInstance().getArticleDao().insert(article);
		App.getInstance().getFavArtManager().setFavoriteArticle(article);
		// Now that a favourite exists, the same button opens DiaryStatistic and passes today's
		// drunk litres in the extra.
		main.findViewById(R.id.statisticButton).performClick();
		assertEquals(0.5f, assertStarted(DiaryStatistic.class, main).getFloatExtra("__#drunk_liter#__", 0f), 0f);

		// Undo subtracts the last 0.5 l again and shows the add button once more.
		main.findViewById(R.id.diaryMainUndoBtn).performClick();
		assertEquals("0,0 Liter", text(main, R.id.diaryMainTodayAmountTotal));
		assertEquals(View.VISIBLE, main.findViewById(R.id.recentlyDrunkBtn).getVisibility());
	}

	/** A diary opened from the notification stays behind the settings it opens; closed, it goes back to the start screen. */
	@Test
	public void notificationDiaryReturnsToStartWhenClosed() {
		prefs().edit().putBoolean(DiarySettings.SETTINGS_DRINKDIARY_ENABLED, true).commit();
		// The startedByNotification extra changes what happens when the diary stops.
		ActivityController<DiaryMain> controller = Robolectric.buildActivity(DiaryMain.class, new Intent().putExtra("startedByNotification", true)).setup();
		DiaryMain main = controller.get();
		main.findViewById(R.id.diaryMainConfigBtn).performClick();
		assertStarted(DiarySettings.class, main);
		// Stopping because the settings were opened on top must neither finish the diary nor start
		// anything else.
		controller.pause().stop();
		assertFalse(main.isFinishing());
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		controller.restart().resume();
		// Finishing and then stopping is the case that sends the user back to Startscreen.
		main.finish();
		controller.pause().stop();
		assertStarted(Startscreen.class, main);
	}

	/** Switches enable what hangs on them; texts, times, frequency and amount are kept; reset after confirming. */
	@Test
	public void settingsAreKept() {
		// Starting from empty preferences, the alarm checkbox is disabled until the diary is
		// enabled, and the sound checkbox until the alarm is enabled.
		DiarySettings settings = Robolectric.buildActivity(DiarySettings.class).setup().get();
		View alarm = settings.findViewById(R.id.checkBoxDrinkAlarm);
		View sound = settings.findViewById(R.id.checkBoxSound);
		assertFalse(alarm.isEnabled());
		settings.findViewById(R.id.enabledChange).performClick();
		assertTrue(alarm.isEnabled());
		assertFalse(sound.isEnabled());
		settings.findViewById(R.id.enabledDrinkAlarm).performClick();
		settings.findViewById(R.id.enabledSound).performClick();
		assertTrue(sound.isEnabled());

		settings.findViewById(R.id.reminderChange).performClick();
		RememberTextDialog reminder = (RememberTextDialog) ShadowDialog.getLatestDialog();
		reminder.setText("Wasser!");
		reminder.findViewById(R.id.ok).performClick();
		settings.findViewById(R.id.beginChange).performClick();
		TimePickerDialog begin = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The picked time is only taken when the positive button is clicked.
		begin.updateTime(7, 30);
		begin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		clickInLatestDialog(settings, R.id.frequenceChange, R.id.increment); // 1 -> 2 h
		clickInLatestDialog(settings, R.id.amountChange, R.id.increment); // 2 -> 2.1 l
		// textView5 and textView11 are the begin time and amount labels; the amount label uses a
		// dot, unlike the diary's comma.
		assertEquals("07:30 Uhr >", text(settings, R.id.textView5));
		assertEquals("2.1 Liter >", text(settings, R.id.textView11));

		SharedPreferences prefs = prefs();
		assertTrue(prefs.getBoolean(DiarySettings.SETTINGS_DRINKDIARY_ENABLED, false));
		assertTrue(prefs.getBoolean(DiarySettings.SETTINGS_DRINKALARM_ENABLED, false));
		assertTrue(prefs.getBoolean(DiarySettings.SETTINGS_SOUND_ENABLED, false));
		assertEquals("Wasser!", prefs.getString(DiarySettings.SETTINGS_REMINDER_TEXT, null));
		assertEquals(7, prefs.getInt(DiarySettings.SETTINGS_BEGIN_HOUR, 0));
		assertEquals(30, prefs.getInt(DiarySettings.SETTINGS_BEGIN_MINUTE, 0));
		assertEquals(2, prefs.getInt(DiarySettings.SETTINGS_FREUQENCE_HOUR, 0));
		assertEquals(2.1f, prefs.getFloat(DiarySettings.SETTINGS_AMOUNT, 0f), 0f);

		settings.findViewById(R.id.selectFavTextView).performClick();
		assertTrue(assertStarted(FavoriteList.class, settings).getBooleanExtra(FavoriteList.NO_DETAIL_VIEW, false));

		// One litre is added so the reset has something to clear: cancelling keeps it and
		// confirming clears it.
		App.getInstance().getWatermanger().addToCurrentWaterAmount(1f);
		settings.findViewById(R.id.resetDrinkAmountBtn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling runs whatever the dialog's button posted before the amount is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1f, App.getInstance().getWatermanger().getCurrentWaterAmount(), 0f);
		settings.findViewById(R.id.resetDrinkAmountBtn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0f, App.getInstance().getWatermanger().getCurrentWaterAmount(), 0f);
	}

	/** A number typed key by key into the amount dialog is taken on OK; one outside 1-8 l leaves the amount. */
	@Test
	public void typedAmountIsTaken() {
		DiarySettings settings = Robolectric.buildActivity(DiarySettings.class).setup().get();
		settings.findViewById(R.id.enabledChange).performClick();
		// Each pair is the typed text and the amount then expected: 3 is shown as 3.0, and 12,
		// outside 1 to 8 litres, leaves the previous 3.0.
		for (String[] typedShown : new String[][] { { "2.5", "2.5" }, { "3", "3.0" }, { "12", "3.0" } }) {
			settings.findViewById(R.id.amountChange).performClick();
			shadowOf(Looper.getMainLooper()).idle(); // the dialog's window is attached
			Dialog dialog = ShadowDialog.getLatestDialog();
			EditText field = (EditText) dialog.findViewById(R.id.timepicker_input);
			// The field is cleared and then filled one character at a time, as keys would be
			// typed.
			field.setText("");
			for (char key : typedShown[0].toCharArray())
				field.append(String.valueOf(key));
			dialog.findViewById(R.id.ok).performClick();
			assertEquals(typedShown[1] + " Liter >", text(settings, R.id.textView11));
			// The stored float must equal the shown value, so a rejected entry also leaves the
			// preference unchanged.
			assertEquals(Float.parseFloat(typedShown[1]), prefs().getFloat(DiarySettings.SETTINGS_AMOUNT, 0f), 0f);
		}
	}

	/** The favourite's ingredients against today's litres, fetched from the server and stored, then read from the database; none: the message. */
	@Test
	public void statisticShowsIngredientsOfFavourite() throws Exception {
		// The statistic fetches ingredients from localhost:18080, so ServerStandIn is started
		// first.
		ServerStandIn.start();
		Article article = new Article();
		article.setTitle("Quellwasser Still");
		article.setEan("4001234500010");
		App.getInstance().getArticleDao().insert(article);
		App.getInstance().getFavArtManager().setFavoriteArticle(article);
		Intent intent = new Intent().putExtra("__#drunk_liter#__", 1.5f);
		DiaryStatistic statistic = Robolectric.buildActivity(DiaryStatistic.class, intent).setup().get();
		ViewGroup rows = (ViewGroup) statistic.findViewById(R.id.ingredientsContainer);
		// Polls up to 100 times at 100 ms, about ten seconds, until rows or an alert appear,
		// because the fetch completes asynchronously and reaches the views through the main
		// looper.
		for (int i = 0; i < 100 && rows.getChildCount() == 0 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Quellwasser Still", text(statistic, R.id.titleTextView));
		assertEquals(3, rows.getChildCount());
		// Three rows shown and three ingredients stored show that the server's answer was saved to
		// the database.
		assertEquals(3, App.getInstance().getIngredientDao().count());

		// A second statistic is checked with no waiting, so its rows must come from the stored
		// ingredients during setup.
		rows = (ViewGroup) Robolectric.buildActivity(DiaryStatistic.class, intent).setup().get().findViewById(R.id.ingredientsContainer);
		View calcium = rows.getChildAt(0);
		assertEquals("Calcium", ((TextView) calcium.findViewById(R.id.ingredientTextView)).getText().toString());
		// 168 mg for 1.5 l matches the 112 mg per litre that the server returns for calcium, and
		// the bar weight 0.168 is 168 mg against a 1000 mg daily amount.
		assertEquals("168,0 mg", ((TextView) calcium.findViewById(R.id.valueTextView)).getText().toString());
		assertEquals(0.168f, ((LinearLayout.LayoutParams) calcium.findViewById(R.id.currentDrunkView).getLayoutParams()).weight, 0.001f);

		// Changing the favourite's EAN and deleting the stored ingredients forces a new fetch, and
		// for this EAN the expected result is the no-ingredients alert.
		article.setEan("4001234500034");
		App.getInstance().getArticleDao().update(article);
		App.getInstance().getIngredientDao().deleteAll();
		Robolectric.buildActivity(DiaryStatistic.class, intent).setup();
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(statistic.getString(R.string.no_ingredients_available_desc), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * Opens a dialog from the activity, clicks one of its buttons and then its ok button; this
	 * fits the dialogs that use the increment and ok ids.
	 */
	private static void clickInLatestDialog(Activity activity, int opener, int button) {
		activity.findViewById(opener).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(button).performClick();
		dialog.findViewById(R.id.ok).performClick();
	}

	static SharedPreferences prefs() {
		return App.getInstance().getSharedPreferences(DiarySettings.SETTINGS_NAME, 0);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static Intent assertStarted(Class<?> expected, Activity from) {
		// getNextStartedActivity removes the intent it returns, so each call checks the next
		// activity that was started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
