/*
 * Fetches a named package over SFTP into a local directory and verifies it against a companion
 * .sha256 file fetched the same way. download decides between a fresh fetch and validating an
 * existing local copy, re-fetching once on a checksum mismatch. enhanceDownloadFile wraps each
 * transfer in a retry loop, and downloadFile opens an SSH session with the JVM user's id_rsa key,
 * changes to the remote directory and copies one file. The cipher list is read once from
 * nodeagent.properties under NODE_AGENT_HOME when the class loads and is shared by every session.
 */
package com.huawei.bigdata.om.agent.download;

import com.huawei.bigdata.om.agent.common.FileExtends;
import com.huawei.bigdata.om.common.utils.HandleProperties;
import com.huawei.bigdata.om.common.utils.InnerErrorException;
import com.huawei.bigdata.om.common.utils.Sha256Util;
import com.huawei.bigdata.om.common.utils.SyncIOUtil;
import com.huawei.bigdata.om.controller.api.common.Value;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SFTPDownloadhandler implements PackageDownloadHandler {

	private static final Logger LOG = LoggerFactory
			.getLogger(SFTPDownloadhandler.class);

	private static final String SHA256NAME = ".sha256";

	private static final String USR_NAME = "user.name";
	private static final String USER_HOME = "user.home";
	/**
	 * Both key and known-hosts paths are appended to the JVM user.home property.
	 */
	private static final String ID_RSA_DIR = "/.ssh/id_rsa";
	private static final String KNOWN_HOSTS_DIR = "/.ssh/known_hosts";

	private static final String SSHCONFIG_KEY = "StrictHostKeyChecking";
	/**
	 * Strict checking means the server must already be listed in known_hosts, otherwise session
	 * connect throws JSchException.
	 */
	private static final String SSHCONFIG_VALUE = "yes";
	private static final String CHANNEL_TYPE = "sftp";
	private static final String COLON = ":";

	private static final int MAX_RETRY_TIME = 3;
	/**
	 * Compared for exact equality with the JSchException message to pick the sleep-and-retry path.
	 */
	private static final String SSHD_CONNECT_RESET_MSG = "connection is closed by foreign host";
	private static final String NODEAGENT_HOME = System
			.getenv("NODE_AGENT_HOME");
	/**
	 * Static initialisation: the properties file is read once at class load and this value is used
	 * for both cipher directions of every session.
	 */
	private static String ciperStr = HandleProperties
			.readPropertiesByFilePath(
					NODEAGENT_HOME + "/etc/agent/nodeagent.properties").get(
					"conf.sftp.cipher.string");

	/**
	 * Unlike the FTP handler, a failure fetching the .sha256 file propagates here, so no package
	 * is returned without a checksum file.
	 */
	@Override
	public FileExtends download(String fileName, String downloadLocation,
			Map<String, Value> actionArgs) throws Exception {
		String completeFileName = downloadLocation + File.separator + fileName;
		FileExtends sha256File = null;
		FileExtends packageFile = new FileExtends(completeFileName);
		if (!packageFile.exists()) {
			LOG.info("Downloading the non existing package {} via SFTP.",
					packageFile);
			packageFile = enhanceDownloadFile(fileName, downloadLocation,
					actionArgs);
			sha256File = enhanceDownloadFile(fileName + SHA256NAME,
					downloadLocation, actionArgs);
			if (!Sha256Util.check(sha256File, packageFile)) {
				throw new IllegalArgumentException(new StringBuffer()
						.append("The file ").append(fileName)
						.append(" is damaged").toString());
			}
		} else {
			// The hash is computed only for the log messages; the actual comparison is done by
			// Sha256Util.check.
			FileInputStream fis = new FileInputStream(packageFile);
			String sha256Value;
			try {
				sha256Value = DigestUtils.sha256Hex(fis);
			} finally {
				IOUtils.closeQuietly(fis);
			}
			sha256File = enhanceDownloadFile(fileName + SHA256NAME,
					downloadLocation, actionArgs);
			if (Sha256Util.check(sha256File, packageFile)) {
				LOG.info("{} is sucessfully validated file with checksum {}",
						fileName, sha256Value);
			} else {
				LOG.info(
						"{} downloading again as failed to be validated "
								+ "file with checksum {}", fileName, sha256Value);
				// Only one re-fetch is attempted, checked against the checksum file already
				// fetched above.
				packageFile = enhanceDownloadFile(fileName, downloadLocation,
						actionArgs);
				if (!Sha256Util.check(sha256File, packageFile)) {
					throw new IllegalArgumentException(new StringBuffer()
							.append("The file ").append(fileName)
							.append(" is damaged").toString());
				}
			}
		}
		return packageFile;
	}

	/**
	 * Result lies in [minValue, maxValue) because Math.random() is below 1, for example 500 to
	 * 1999 for the bounds used below.
	 */
	private int getRandomValue(int minValue, int maxValue) {
		return minValue + (int) (Math.random() * (maxValue - minValue));
	}

	/*
	 * Connection resets by sshd are retried after a random sleep until the
	 * total sleep limit is reached; other failures are retried up to
	 * MAX_RETRY_TIME times.
	 */
	private FileExtends enhanceDownloadFile(String fileName,
			String downloadLocation, Map<String, Value> actionArgs)
			throws Exception {
		// With sleeps of 500 to 1999 ms and a 120000 ms cap, a run of reset errors sleeps between
		// 61 and 240 times before giving up.
		FileExtends file = null;
		int retryTimes = 0;
		boolean isDownloadSuc = false;
		int minSleepTime = 500;
		int maxSleepTime = 2000;
		int maxTotalSleepTime = 120000;
		int totalSleepTime = 0;
		int sleepTime = 0;
		int count = 0;
		while (!isDownloadSuc) {
			try {
				file = downloadFile(fileName, downloadLocation, actionArgs);
				isDownloadSuc = true;
			} catch (JSchException e) {
				// The cap is checked before sleeping, so the last sleep can push totalSleepTime
				// past 120000 and one more attempt still follows it.
				if (SSHD_CONNECT_RESET_MSG.equals(e.getMessage())) {
					if (totalSleepTime < maxTotalSleepTime) {
						sleepTime = getRandomValue(minSleepTime, maxSleepTime);
						totalSleepTime += sleepTime;
						try {
							Thread.sleep(sleepTime);
							count++;
							LOG.info("sleepTime {} totalSleepTime {} count {}",
									sleepTime, totalSleepTime, count);
						} catch (InterruptedException interruptede) {
							LOG.info("InterruptedException: ", interruptede);
							// Restores the interrupt flag and stops retrying; the method then
							// throws because no download succeeded.
							Thread.currentThread().interrupt();
							break;
						}
					} else {
						LOG.error("sleepTime >= totalSleepTime, so stop retry downloadFile");
						break;
					}
				} else {
					// Other failures retry immediately without sleeping; retryTimes is shared with
					// the Throwable branch, so at most 3 retries follow the first attempt.
					if (retryTimes < MAX_RETRY_TIME) {
						retryTimes++;
					} else {
						break;
					}
				}
			} catch (FileNotFoundException e) {
				break;
			} catch (Throwable e) {
				if (retryTimes < MAX_RETRY_TIME) {
					retryTimes++;
				} else {
					break;
				}
			}
		}

		// The cause is only logged inside downloadFile; callers receive a generic Exception naming
		// the file.
		if (!isDownloadSuc) {
			throw new Exception("Failed to download " + fileName);
		}
		return file;
	}

	/**
	 * Opens a fresh SSH session and SFTP channel per call, closes both in the finally block, and
	 * returns the local file written.
	 */
	private FileExtends downloadFile(String fileName, String downloadLocation,
			Map<String, Value> actionArgs) throws Exception {
		File file = new File(downloadLocation);
		if (!file.exists()) {
			boolean isCreateSuccess = new File(downloadLocation).mkdirs();
			if (!isCreateSuccess) {
				LOG.error("Create extractFile failed:" + downloadLocation);
			}
		}
		// read the SFTP server address and port
		String sftpURL = actionArgs.get("SftpServerURL").getStr();
		String sftpPort = actionArgs.get("SftpServerPort").getStr();

		// The URL is expected as host:remoteDirectory; a URL without a colon makes index 1 out of
		// range when it is used later, and the generic catch logs and rethrows that error.
		String[] sftpUrlArrya = sftpURL.split(COLON);
		String sftpHost = sftpUrlArrya[0];

		// System properties serve as defaults here, so getProperty falls back to the JVM's
		// user.name and user.home.
		Properties prop = new Properties(System.getProperties());
		// The JVM user name is also the SSH login name on the server.
		String userName = prop.getProperty(USR_NAME);
		String userHome = prop.getProperty(USER_HOME);
		String publicKey = userHome + ID_RSA_DIR;

		Session sshSession = null;
		FileExtends downloadFile = null;
		Channel channel = null;
		FileOutputStream fos = null;

		try {
			// A non-numeric port throws NumberFormatException, which the generic catch below logs
			// and rethrows.
			Integer listenPort = Integer.parseInt(sftpPort);
			if (listenPort < 0) {
				throw new IllegalArgumentException("SFTP Port is invalid.");
			}
			JSch jsch = new JSch();
			jsch.addIdentity(publicKey);
			jsch.setKnownHosts(userHome + KNOWN_HOSTS_DIR);
			Properties sshConfig = new Properties();
			sshConfig.put(SSHCONFIG_KEY, SSHCONFIG_VALUE);
			sshConfig.put("cipher.c2s", ciperStr);
			sshConfig.put("cipher.s2c", ciperStr);

			sshSession = jsch.getSession(userName, sftpHost, listenPort);
			sshSession.setConfig(sshConfig);
			sshSession.connect();
			channel = sshSession.openChannel(CHANNEL_TYPE);
			channel.connect();
			ChannelSftp sftp = (ChannelSftp) channel;
			// Remote paths are resolved from this directory, so fileName is fetched relative to
			// it.
			sftp.cd(sftpUrlArrya[1]);
			downloadFile = new FileExtends(downloadLocation + File.separator + fileName);
			fos = new FileOutputStream(downloadFile);
			sftp.get(fileName, fos);
			// The flag is set only after the transfer returns, so a file left by a failed get is
			// never marked.
			downloadFile.setNewCreate(true);
		} catch (final JSchException e) {
			LOG.warn("Download error", e);
			FileUtils.deleteQuietly(downloadFile);
			throw e;
		} catch (FileNotFoundException e) {
			LOG.warn("Download error:FileNotFoundException");
			FileUtils.deleteQuietly(downloadFile);
			throw new InnerErrorException("Invalid file");
		} catch (SftpException e) {
			LOG.warn("Download error", e);
			FileUtils.deleteQuietly(downloadFile);
			throw e;
		} catch (Exception e) {
			LOG.warn("Download error", e);
			FileUtils.deleteQuietly(downloadFile);
			throw e;
		} finally {
			// The stream is synced before closing so the bytes reach disk before a checksum check
			// reads the file.
			if (fos != null) {
				SyncIOUtil.sync(fos);
				IOUtils.closeQuietly(fos);
			}
			// The channel is disconnected before the session that carries it.
			if (channel != null && channel.isConnected()) {
				channel.disconnect();
			}
			if (sshSession != null && sshSession.isConnected()) {
				sshSession.disconnect();
			}
		}
		return downloadFile;
	}
}
