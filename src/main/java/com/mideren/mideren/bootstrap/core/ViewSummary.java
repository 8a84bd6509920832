/*
 * Holds two counts, people and views, in a Serializable object whose setters return the same
 * instance so calls can be chained.
 */
package com.mideren.mideren.bootstrap.core;

import java.io.Serializable;

public class ViewSummary implements Serializable {
	private static final long serialVersionUID = 1916316095553659715L;
	private long people;
	private long views;

	public long getPeople() {
		return people;
	}

	public ViewSummary setPeople(long people) {
		this.people = people;
		return this;
	}

	public long getViews() {
		return views;
	}

	public ViewSummary setViews(long views) {
		this.views = views;
		return this;
	}

}
