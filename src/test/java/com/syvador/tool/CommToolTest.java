/*
 * Checks that createPayId returns "PK" followed by exactly sixteen digits.
 */
package com.syvador.tool;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CommToolTest {
	@Test
	public void payIdIsPkThenSixteenDigits() {
		String id = CommTool.createPayId();
		assertTrue(id, id.matches("PK\\d{16}"));
	}
}
