/*
 * Holds the id and title shared by Baike and Content; it is Serializable so that either can be
 * passed as an Intent extra.
 */
package com.solbenia.ketop.bean;

import java.io.Serializable;

/**
 * 可分享的条目
 */
public class BaseShare implements Serializable {
	private Integer id;
	private String title;

	public Integer getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
