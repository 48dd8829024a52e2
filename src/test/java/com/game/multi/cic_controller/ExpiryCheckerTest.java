/*
 * Asserts that the clock is past ExpiryChecker.EXPIRY_MILLIS and that isValid then reports the
 * build as not valid.
 */
package com.game.multi.cic_controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpiryCheckerTest {

    @Test
    public void pastItsDateTheBuildIsNotValid() {
        assertTrue(System.currentTimeMillis() > ExpiryChecker.EXPIRY_MILLIS);
        assertFalse(ExpiryChecker.getInstance().isValid());
    }
}
