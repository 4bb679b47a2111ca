/*
 * Reads and changes the POSIX owner, group and permission bits of files through java.nio, and
 * converts permissions between three-digit octal strings, nine-character rwx strings and
 * PosixFilePermission sets. Each setter looks up the user or group principal through the file's
 * own file system, then applies it on the file's PosixFileAttributeView. Octal strings go through
 * parsePosixFilePermissiontoRWX and then PosixFilePermissions.fromString. setFileGroupWithScript
 * runs the chgrp command instead, captures its error output and fails on a non-zero exit status.
 */
package com.huawei.bigdata.om.common.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.FileSystem;
import java.nio.file.Files;
import java.nio.file.attribute.GroupPrincipal;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.nio.file.attribute.UserPrincipal;
import java.nio.file.attribute.UserPrincipalLookupService;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * [本文档简述]用于修改文件权限 [个性化需求]用于修改文件权限
 */
public class FilePermissionUtil {
	/**
	 * 获取文件对应的文件系统。
	 * 
	 * @param file
	 *            需要操作的文件
	 * @return FileSystem
	 */
	public static FileSystem getFileSystem(final File file) {
		return file.toPath().getFileSystem();
	}

	/**
	 * 获取文件对应的用户查找服务。
	 * 
	 * @param file
	 *            需要操作的文件
	 * @return UserPrincipalLookupService
	 */
	public static UserPrincipalLookupService getUserPrincipalLookupService(
			final File file) {
		return getFileSystem(file).getUserPrincipalLookupService();
	}

	/**
	 * 获取文件的用户组信息。
	 * 
	 * @param file
	 *            需要操作的文件
	 * @param groupName
	 *            用户组
	 * @return GroupPrincipal
	 * @throws IOException
	 */
	public static GroupPrincipal getGroupPrincipal(final File file,
			final String groupName) throws IOException {
		// Each principal lookup throws UserPrincipalNotFoundException, a kind of IOException, when
		// the name does not exist.
		return getUserPrincipalLookupService(file).lookupPrincipalByGroupName(
				groupName);
	}

	/**
	 * 获取文件的用户信息。
	 * 
	 * @param file
	 *            需要操作的文件
	 * @param userName
	 *            用户名
	 * @return UserPrincipal
	 * @throws IOException
	 */
	public static UserPrincipal getUserPrincipal(final File file,
			final String userName) throws IOException {
		return getUserPrincipalLookupService(file).lookupPrincipalByName(
				userName);
	}

	/**
	 * 获取PosixFileAttributeView。
	 * 
	 * @param file
	 *            需要操作的文件
	 * @return PosixFileAttributeView
	 */
	public static PosixFileAttributeView getPosixFileAttributeView(
			final File file) {
		// Files.getFileAttributeView returns null when the file system offers no POSIX view, so
		// every caller here would then fail with NullPointerException.
		return Files.getFileAttributeView(file.toPath(),
				PosixFileAttributeView.class);
	}

	/**
	 * 获取Posix文件的属性。
	 * 
	 * @param file
	 *            需要操作的文件
	 * @return PosixFileAttributes
	 * @throws IOException
	 */
	public static PosixFileAttributes getPosixFileAttributes(final File file)
			throws IOException {
		return getPosixFileAttributeView(file).readAttributes();
	}

	/**
	 * 设置Posix文件的所属组。
	 * 
	 * @param file
	 *            需要操作的文件
	 * @param groupName
	 *            用户所属组
	 * @throws IOException
	 */
	public static void setFileGroup(final File file, final String groupName)
			throws IOException {
		// The group name is resolved before setGroup runs, so an unknown group throws IOException
		// and leaves the file unchanged.
		getPosixFileAttributeView(file).setGroup(
				getGroupPrincipal(file, groupName));
	}

	private static final Logger LOG = LoggerFactory.getLogger(FilePermissionUtil.class);
	/**
	 * set filegroup with script
	 * 
	 * @param file
	 * @param groupName
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public static void setFileGroupWithScript(final File file,
            final String groupName) throws IOException, InterruptedException {
	    final StringBuffer sb = new StringBuffer();
	    // The array form runs chgrp directly, with each element passed as one argument, so no
	    // shell splits or interprets the group name. The canonical path has symbolic links and
	    // relative parts resolved first.
	    final Process process = Runtime.getRuntime().exec(
	            new String[] {"chgrp", groupName, file.getCanonicalPath()});
	    /*
	     * when process failure, get the error info
	     */
	    try {
	        try (final InputStreamReader isr = new InputStreamReader(process
	                .getErrorStream())) {
	            try (final BufferedReader br = new BufferedReader(isr)) {
	                String line = null;
	                // Reading standard error to its end blocks until chgrp closes that stream,
	                // normally when it exits. The collected text is kept for the error log below.
	                while ((line = br.readLine()) != null) {
	                    sb.append(line);
	                }
	                // The gobblers copy whatever remains on the child's standard error and
	                // standard output to the JVM's own streams, each on a separate thread.
	                final StreamGobbler errorGobbler = new StreamGobbler(
	                        process.getErrorStream(), System.err);
	                final StreamGobbler outputGobbler = new StreamGobbler(
	                        process.getInputStream(), System.out);
	                errorGobbler.start();
	                outputGobbler.start();
	                // waitFor blocks until chgrp exits, and the joins make sure both copies finish
	                // before the exit status is checked.
	                final int val = process.waitFor();
	                errorGobbler.join();
	                outputGobbler.join();
	                // A non-zero status, for example from an unknown group or a missing
	                // permission, is logged with the captured error text and turned into an
	                // IOException.
	                if (val != 0) {
	                    LOG.error("Error code:" + val + " Error detail:"
	                            + sb.toString());
	                    throw new IOException(
	                            "Error occurred during changing group of "
	                                    + file.getCanonicalPath());
	                }
	            }
	        }
	    } finally {
	        if (null != process) {
	            // destroy runs whether or not an exception was thrown. After a normal waitFor the
	            // process has already exited.
	            process.destroy();
	        }
	    }
	}

	/**
	 * Copies a process stream to a PrintStream on its own thread, one byte at a time, each byte
	 * written as is.
	 */
	static class StreamGobbler extends Thread {
	    InputStream is;
	    PrintStream os;
	
	    StreamGobbler(final InputStream is,
	            final PrintStream os) {
	        this.is = is;
	        this.os = os;
	    }
	
	    @Override
        public void run() {
	        try {
	            int ch;
	            // read returns -1 at end of stream, which ends the thread. An IOException is
	            // logged and also ends it.
	            while ((ch = is.read()) != -1) {
	                os.write(ch);
	            }
	        } catch (final IOException x) {
	            LOG.error("Error occurred while read stream.", x);
	        }
	    }
	}

	/**
	 * 设置Posix文件的用户。
	 * 
	 * @param file
	 *            需要操作的文件
	 * @param userName
	 *            用户名
	 * @throws IOException
	 */
	public static void setFileUser(final File file, final String userName)
			throws IOException {
		// As with the group, the user is looked up first, so an unknown name throws before the
		// owner is changed.
		getPosixFileAttributeView(file).setOwner(
				getUserPrincipal(file, userName));
	}

	/**
	 * 设置Posix文件的权限。filePermissionNumber为三位数字，表示对不同用户的权限，
	 * 各个属性的定义如下：r对应4，w对应2，x对应1
	 * 第一位表示文件所有者的权限，第二位表示群组的权限，第三位表示其他用户的权限
	 * 
	 * @param file
	 *            需要操作的文件
	 * @param posixFilePermissionNumber
	 *            文件权限的数字表示
	 * @throws IOException
	 */
	public static void setFilePermissions(final File file,
			final String posixFilePermissionNumber) throws IOException {
		// For example, "750" becomes "rwxr-x---" and then OWNER_READ, OWNER_WRITE, OWNER_EXECUTE,
		// GROUP_READ and GROUP_EXECUTE. A string of other than three characters yields an rwx
		// string of the wrong length, which fromString rejects with IllegalArgumentException.
		getPosixFileAttributeView(file).setPermissions(
				parsePosixFilePermissiontoSet(parsePosixFilePermissiontoRWX(posixFilePermissionNumber)));
	}

	/**
	 * 设置文件及目录属性
	 * 
	 * @param file
	 *            需要操作的文件
	 * @param perms
	 *            即java.nio.file.attribute.PosixFilePermission
	 *            的Set集合对象
	 * @throws IOException
	 */
	public static void setFilePermissions(final File file,
			final Set<PosixFilePermission> perms) throws IOException {
		getPosixFileAttributeView(file).setPermissions(perms);
	}

	/**
	 * 将Posix文件权限字符串转换为Set<PosixFilePermission>。
	 * 
	 * @param posixFilePermission
	 *            rwx形式的文件权限
	 * @return Set
	 *            <PosixFilePermission>
	 */
	public static Set<PosixFilePermission> parsePosixFilePermissiontoSet(
			final String posixFilePermission) {
		// fromString requires exactly nine characters, each r, w, x or - in its expected place,
		// and throws IllegalArgumentException otherwise.
		return PosixFilePermissions.fromString(posixFilePermission);
	}

	/**
	 * 将Posix文件权限的数字表示转换为Set<PosixFilePermission>。
	 * 
	 * @param posixFilePermission
	 *            文件权限的数字表示,扣除每一位SPECIAL权限位
	 * @return Set
	 *            <PosixFilePermission>
	 */
	public static Set<PosixFilePermission> parsePermissiontoNumtoSet(
			final String posixFilePermission) {
		return PosixFilePermissions
				.fromString(parsePosixFilePermissiontoRWX(posixFilePermission));
	}

	/**
	 * 将Set<PosixFilePermission>转换为Posix文件权限的数字表示。
	 * 
	 * @param set
	 *            Set<PosixFilePermission> set
	 * @return String
	 */
	public static String parsePosixFilePermissiontoNum(
			final Set<PosixFilePermission> set) {
		// 依次为owner group other
		int user = 0;
		int group = 0;
		int other = 0;
		// Each permission ORs its bit into the digit for its class, so the result does not depend
		// on set order. An empty set gives "000".
		for (final PosixFilePermission permission : set) {
			switch (permission) {
			case OWNER_READ: {
				user |= 4;
				break;
			}
			case OWNER_WRITE: {
				user |= 2;
				break;
			}
			case OWNER_EXECUTE: {
				user |= 1;
				break;
			}
			case GROUP_READ: {
				group |= 4;
				break;
			}
			case GROUP_WRITE: {
				group |= 2;
				break;
			}
			case GROUP_EXECUTE: {
				group |= 1;
				break;
			}
			case OTHERS_READ: {
				other |= 4;
				break;
			}
			case OTHERS_WRITE: {
				other |= 2;
				break;
			}
			case OTHERS_EXECUTE: {
				other |= 1;
				break;
			}
			default:
				break;
			}
		}
		// The leading empty string makes + join the digits as text rather than add them.
		// OWNER_READ, OWNER_WRITE, GROUP_READ and OTHERS_READ give 6, 4 and 4, so the result is
		// "644", not 14.
		return "" + user + group + other;
	}

	/**
	 * 将Posix文件权限的数字表示转换为rwx形式。
	 * 
	 * @param posixFilePermission
	 *            文件权限的数字表示,扣除每一位SPECIAL权限位
	 * @return String 字符串
	 */
	public static String parsePosixFilePermissiontoRWX(
			final String posixFilePermission) {
		final char[] perStringArr = posixFilePermission.toCharArray();
		final StringBuffer sb = new StringBuffer();
		// Each char is widened to its character code, and only the low three bits of that code are
		// tested. Because '0' has code 48 with those bits clear, the digits '0' to '7' map to
		// their own values; for example '5' (code 53) gives r-x.
		for (final int number : perStringArr) {
			if ((number & 4) == 4) {
				sb.append("r");
			} else {
				sb.append("-");
			}
			if ((number & 2) == 2) {
				sb.append("w");
			} else {
				sb.append("-");
			}
			if ((number & 1) == 1) {
				sb.append("x");
			} else {
				sb.append("-");
			}
		}
		return sb.toString();
	}

}
