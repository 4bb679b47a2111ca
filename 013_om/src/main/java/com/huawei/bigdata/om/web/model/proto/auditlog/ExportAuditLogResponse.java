package com.huawei.bigdata.om.web.model.proto.auditlog;

import com.huawei.bigdata.om.web.model.proto.Response;

public class ExportAuditLogResponse extends Response {
	/**
	 * 审计日志打包zip路径
	 */
	private String zipPath;

	/**
	 * @return the zipPath
	 */
	public String getZipPath() {
		return zipPath;
	}

	/**
	 * @param zipPath
	 *            the zipPath to set
	 */
	public void setZipPath(String zipPath) {
		this.zipPath = zipPath;
	}

	public ExportAuditLogResponse() {
		// An empty string, not null, means no zip path has been set.
		this.zipPath = "";
	}

}
