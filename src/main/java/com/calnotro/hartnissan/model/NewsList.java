/*
 * Pairs an int resultCode with a list of NewsTab entries. Both are filled only through reflection.
 */
package com.calnotro.hartnissan.model;

import java.util.List;

public class NewsList {

    private int resultCode;
    private List<NewsTab> news;

    public int getResultCode() {
        return resultCode;
    }

    public List<NewsTab> getNews() {
        return news;
    }
}
