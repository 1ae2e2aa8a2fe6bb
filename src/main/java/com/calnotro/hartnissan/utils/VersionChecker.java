package com.calnotro.hartnissan.utils;

/**
 * Compares dotted version names ("1.6", "1.10.2") part by part as numbers; a missing or
 * non-numeric part counts as 0.
 */
public class VersionChecker {

    public enum ComparisonResult {
        LESSER, EQUAL, GREATER
    }

    /** Compares version a with version b: LESSER means a is older than b. */
    public static ComparisonResult compare(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int diff = Integer.compare(part(pa, i), part(pb, i));
            if (diff != 0) {
                return diff < 0 ? ComparisonResult.LESSER : ComparisonResult.GREATER;
            }
        }
        return ComparisonResult.EQUAL;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
