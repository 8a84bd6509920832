/*
 * Serializable search result holding title, page and cover strings with public getters, plus
 * state, progress and two protected doubles that no method here reads.
 */
package com.mideren.mideren.bootstrap.core;

import java.io.Serializable;

public class SearchVideo implements Serializable {
    private static final long serialVersionUID = -7495897652017488896L;

    public int state;
    public String cover_info;
    public String page_info;
    public String title_info;
    protected double ts;
    protected double hot;
    public int progress;

    public String getTitleInfo() {
        return title_info;
    }

    public String getPageInfo() {
        return page_info;
    }

    public String getCoverInfo() { return cover_info; }

    @Override
    public String toString() {
        // Title and page info are concatenated with no separator, and a null field prints as
        // "null".
        return "SearchVideo: " + getTitleInfo() + getPageInfo();
    }
}
