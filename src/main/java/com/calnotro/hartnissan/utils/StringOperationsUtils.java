package com.calnotro.hartnissan.utils;

public class StringOperationsUtils {

    /** Upper-cases the first letter of each word and lower-cases the rest: "jOHN smith" -> "John Smith". */
    public String titleize(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            sb.append(wordStart ? Character.toUpperCase(c) : Character.toLowerCase(c));
            wordStart = Character.isWhitespace(c);
        }
        return sb.toString();
    }
}
