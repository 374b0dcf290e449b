/*
 * Article record filled by Gson, adding a head image, an HTML body and a type to the inherited id
 * and title.
 */
package com.solbenia.ketop.bean;

/**
 * 百科条目
 */
public class Baike extends BaseShare {
	private String headimg;
	private String content;
	private String type;

	public String getHeadimg() {
		return headimg;
	}

	public String getContent() {
		return content;
	}

	public String getType() {
		return type;
	}
}
