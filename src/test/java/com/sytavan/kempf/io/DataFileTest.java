/*
 * Checks that DataFile keeps named sections of lines and that saveToFile writes them so that a new
 * DataFile with the same name reads them back.
 */
package com.sytavan.kempf.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataFileTest {

	/** Named sections of lines are saved to a private file and read back from it. */
	@Test
	public void sectionsAreSavedAndLoaded() {
		Context context = RuntimeEnvironment.getApplication();
		DataFile file = new DataFile(context, "sections");
		// A name that has never been saved starts with no sections.
		assertEquals(0, file.sectionsCount());
		file.setLine("Mo", 0, "days");
		// Index 5 in a section that has one line still puts "Di" second, as the loaded section
		// shows.
		file.setLine("Di", 5, "days");
		file.setSection(new String[] { "1", "2", "3" }, "numbers");
		// removeLine takes the text of the line, not its index: removing "2" leaves "1" and "3".
		file.removeLine("2", "numbers");
		assertTrue(file.saveToFile());

		DataFile loaded = new DataFile(context, "sections");
		assertEquals(2, loaded.sectionsCount());
		assertArrayEquals(new String[] { "Mo", "Di" }, loaded.getSectionNamed("days"));
		assertArrayEquals(new String[] { "1", "3" }, loaded.getSectionNamed("numbers"));
	}
}
