/*
 * Maps a protocol name to its downloader, returning the Spring-injected SFTP handler for the sftp
 * protocol.
 */
package com.huawei.bigdata.om.agent.download;

import com.huawei.bigdata.om.agent.NodeAgentConstants;

import org.springframework.beans.factory.annotation.Autowired;

public class PackageDownloaderFactory {

	@Autowired(required = true)
	private SFTPDownloadhandler sftpDownloadhandler;
	
	/**
	 * Decided PackageDownload protocol type
	 * @param protocol
	 */
	public PackageDownloadHandler getDownloaderForFile(String protocol) {
		// equals is called on the constant, so a null protocol falls through to
		// UnsupportedOperationException rather than a NullPointerException.
		if(NodeAgentConstants.DownloadProtocolType.sftp.name().equals(protocol)) {
			return sftpDownloadhandler;
		} else {
			throw new UnsupportedOperationException(
					"Only sftp download is supported.No support for " + protocol);
		}
	}
}
