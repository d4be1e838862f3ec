package org.quademex.command.annotation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PushCodeFinderTest {

	@Push(42)
	static class Notice {
	}

	@Test
	public void findsThePushCodeOfTheType() {
		assertEquals(42, PushCodeFinder.findCode(new Notice()));
		// The same class is looked up twice, so a second lookup must give the same code as the
		// first.
		assertEquals(42, PushCodeFinder.findCode(new Notice()));
		// An object whose class has no @Push, and null, both give 0.
		assertEquals(0, PushCodeFinder.findCode("no push"));
		assertEquals(0, PushCodeFinder.findCode(null));
	}
}
