/*
 * Checks that ListService joins typed values into one tab-separated string and that decodeList
 * reads each one back by position and type.
 */
package com.sytavan.kempf.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ListServiceTest {

	/** Typed values become one tab-joined string and are read back by type. */
	@Test
	public void typedValuesRoundTrip() {
		ListService list = new ListService();
		list.addInt(7, ListService.END);
		list.addBool(true, ListService.END);
		list.addDouble(1.5, ListService.END);
		// Index 0 puts "Wasser" first, and -2 then puts the long before the last entry, between
		// true (written as 1) and 1.5, which gives the expected order.
		list.addString("Wasser", 0);
		list.addLong(9000000000L, -2);
		String joined = list.makeList();
		assertEquals("Wasser\t7\t1\t9000000000\t1.5", joined);

		ListService read = ListService.decodeList(joined);
		assertEquals("Wasser", read.decodeString(0));
		assertEquals(7, read.decodeInt(1));
		assertTrue(read.decodeBool(2));
		assertEquals(9000000000L, read.decodeLong(3));
		// -1 reads the last entry; an index past the end (5) or before the start (-6) gives null,
		// and so does END on an empty list.
		assertEquals(1.5, read.decodeDouble(-1), 0);
		assertNull(read.decodeString(5));
		assertNull(read.decodeString(-6));
		assertNull(new ListService().decodeString(ListService.END));
	}
}
