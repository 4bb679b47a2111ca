package com.huawei.bigdata.knox.proxy.jobhistoryweb;

import com.huawei.bigdata.knox.proxy.ClusterWebHttpClientDispatch;

import javax.servlet.http.HttpServletRequest;

public class JobHistoryWebHttpClientDispatch extends ClusterWebHttpClientDispatch {
	
	public static final String TARGET_PATH = ClusterWebHttpClientDispatch.createTargetPath("jobhistoryweb");
	
	/**
	 * Get the path under which this service is proxied by knox.
	 *
	 * @return the target path
	 */
	@Override
	protected String getTargetPath() {
		return TARGET_PATH;
	}

	@Override
	protected String parseContent(HttpServletRequest request, String content) {
		// Pages are passed through unchanged; this dispatch rewrites no links, unlike the other
		// web UI dispatches.
		return content;
	}

}
