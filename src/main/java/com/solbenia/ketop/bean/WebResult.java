/*
 * Holds one data string, with a getter and no setter.
 */
package com.solbenia.ketop.bean;

public class WebResult {
	private String data;

	public String getData() {
		return data;
	}
}
