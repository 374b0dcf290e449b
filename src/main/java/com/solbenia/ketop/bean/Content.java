/*
 * Article filled by Gson from the channel list. createTime holds epoch milliseconds, as
 * DateUtil.formatDate expects, and pdid is the same key that the list request filters by.
 */
package com.solbenia.ketop.bean;

/**
 * 频道文章
 */
public class Content extends BaseShare {
	private String content;
	private Long createTime;
	private Integer toptype;
	private String pdid;

	public String getContent() {
		return content;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public Integer getToptype() {
		return toptype;
	}

	public String getPdid() {
		return pdid;
	}
}
