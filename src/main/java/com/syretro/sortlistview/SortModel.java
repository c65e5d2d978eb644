package com.syretro.sortlistview;

/**
 * One row of the brand list: a brand (with its sort letter), or one model of a brand
 * with the number of its key library.
 */
public class SortModel {

	private String name;
	private String sortLetters;
	private boolean support;
	private boolean show;
	private boolean model;
	private String factoryName;
	private String libNumber;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	// the brand has a model list
	public boolean isSupport() {
		return support;
	}

	public void setSupport(boolean support) {
		this.support = support;
	}

	// its model list is open
	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public boolean isModel() {
		return model;
	}

	public void setModel(boolean model) {
		this.model = model;
	}

	public String getFactoryName() {
		return factoryName;
	}

	public void setFactoryName(String factoryName) {
		this.factoryName = factoryName;
	}

	public String getLibNumber() {
		return libNumber;
	}

	public void setLibNumber(String libNumber) {
		this.libNumber = libNumber;
	}
}
