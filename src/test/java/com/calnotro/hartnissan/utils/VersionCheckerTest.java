/*
 * Checks VersionChecker.compare(installed, latest), which splits versions on dots and compares
 * them part by part as numbers.
 */
package com.calnotro.hartnissan.utils;

import static com.calnotro.hartnissan.utils.VersionChecker.ComparisonResult.EQUAL;
import static com.calnotro.hartnissan.utils.VersionChecker.ComparisonResult.GREATER;
import static com.calnotro.hartnissan.utils.VersionChecker.ComparisonResult.LESSER;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MainActivity.forceupdatealertdialog shows its dialog only when compare(installed, latest) is LESSER. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckerTest {

    @Test
    public void olderInstalledVersionIsLesser() {
        assertEquals(LESSER, VersionChecker.compare("1.6", "1.7"));
        // Parts compare as numbers, not as text: 10 is more than 6, so "1.6" is older than "1.10".
        assertEquals(LESSER, VersionChecker.compare("1.6", "1.10"));
        assertEquals(LESSER, VersionChecker.compare("1.6", "2.0.1"));
        // An extra non-zero part makes the longer version newer: "1.6.1" is newer than "1.6".
        assertEquals(LESSER, VersionChecker.compare("1.6", "1.6.1"));
    }

    @Test
    public void sameOrNewerOrUnknownLatestIsNotLesser() {
        assertEquals(EQUAL, VersionChecker.compare("1.6", "1.6"));
        // A missing part counts as zero, so "1.6" and "1.6.0" are EQUAL.
        assertEquals(EQUAL, VersionChecker.compare("1.6", "1.6.0"));
        assertEquals(GREATER, VersionChecker.compare("1.6", "1.5.9"));
        // no stored latest version (saved as "") never forces an update
        assertEquals(GREATER, VersionChecker.compare("1.6", ""));
    }
}
