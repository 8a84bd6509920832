/*
 * Serializable pair of a fetch URL and a tag, exposed through getters only, with no setters in
 * this class.
 */
package com.mideren.mideren.bootstrap.core;

import java.io.Serializable;

public class FetchUrlData implements Serializable {
    private static final long serialVersionUID = -7495897652017488896L;

    private String fetch_url;
    private String tag;

    public String getFetchUrl() {
        return fetch_url;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public String toString() {
        // A null URL gives an empty string even if a tag is set; otherwise the URL and tag are
        // joined by a single space.
        return fetch_url != null? fetch_url + " " + tag : "";
    }
}
