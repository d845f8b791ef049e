/*
 * Callback contract for a network request: the finished response with its request type, download
 * progress, an HTTP error code, or a timeout.
 */
package com.mivovio.network;

import com.mivovio.data.AppConstant;

public interface RequestTaskDelegate {
	void backgroundActivityComp(String response, AppConstant.HttpRequestType requesttype);
	
	void percentageDownloadCompleted(int completedPercentage, Object object);

	void codeError(int errorCode);

	void timeOut();
}
