/*
 * Checks numberWithCommas: it groups the integer part by threes and keeps any decimal part as
 * given, including input with only a leading or only a trailing point. Text that is not a number
 * throws NumberFormatException.
 */
package com.calnotro.hartnissan.Widget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The price and mileage format that the inventory and quote screens show. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NumFormatsTest {

    @Test
    public void groupsThousandsAndKeepsTheDecimals() {
        NumFormats formats = new NumFormats();
        assertEquals("1,234,567", formats.numberWithCommas("1234567"));
        assertEquals("1,234,567.89", formats.numberWithCommas("1234567.89"));
        // A bare leading point gains a zero, a trailing point stays, and "." alone becomes "0.".
        assertEquals("0.5", formats.numberWithCommas(".5"));
        assertEquals("1,234.", formats.numberWithCommas("1234."));
        assertEquals("0.", formats.numberWithCommas("."));
    }

    @Test(expected = NumberFormatException.class)
    public void nonNumericPriceThrows() {
        // A word such as "Call" in place of a price makes the call throw rather than return the
        // text.
        new NumFormats().numberWithCommas("Call");
    }
}
