/*
 * Checks LargeMemGCHandler's retry loop with an action that throws OutOfMemoryError on its first
 * two calls and afterwards returns its user data joined with its stage.
 */
package com.sytavan.modules.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LargeMemGCHandlerTest {

	/**
	 * Counts across both runs, because the same action object serves both runs.
	 */
	private int calls;

	/** An action that runs out of memory is tried again, numberOfTries + waitCount times at most. */
	@Test
	public void retriesAfterOutOfMemory() throws Exception {
		LargeMemGCHandler.LargeMemGCHandlerInterface action = new LargeMemGCHandler.LargeMemGCHandlerInterface() {

			@Override
			public Object onAction(Object arg, int stage) {
				if (++calls < 3) {
					throw new OutOfMemoryError();
				}
				return arg + " " + stage;
			}
		};
		LargeMemGCHandler handler = new LargeMemGCHandler(action, 1, 1);
		handler.setUserData("bild");
		handler.incStage();
		// With limits 1 and 1, two calls are allowed and both throw, so run gives null.
		assertNull(handler.run());
		assertEquals(2, calls);

		handler.init(action, 2, 3);
		handler.setUserData("bild");
		// After init, the third call succeeds; stage 0 shows that init cleared the stage raised
		// earlier.
		assertEquals("bild 0", handler.run());
		assertEquals(3, calls);
	}
}
