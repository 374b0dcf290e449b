/** Stand-in for the old WeChat SDK's API handle. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	int getWXAppSupportAPI();

	boolean sendReq(SendMessageToWX.Req req);
}
