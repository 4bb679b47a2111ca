/*
 * Shared constants: QName keys for the SSH entries of an action channel's params map, each built
 * from an ActionChannelParameters name, and two fixed path prefixes with their lengths.
 */
package com.huawei.bigdata.distribution.reader.model;

import javax.xml.namespace.QName;

public class Constants {
	
	/**
	 * Each key has only a local part equal to the enum name, so it equals the QName that
	 * ActionChannel builds when masking SSH_PASSWORD.
	 */
	public static final QName SSH_USER = new QName(ActionChannel.ActionChannelParameters.SSH_USER.name());
	public static final QName SSH_PASSWORD = new QName(ActionChannel.ActionChannelParameters.SSH_PASSWORD.name());
	public static final QName SSH_KEYPAIR = new QName(ActionChannel.ActionChannelParameters.SSH_KEYPAIR.name());							
	public static final QName SSH_KNOWNHOSTFILE = new QName(ActionChannel.ActionChannelParameters.SSH_KNOWNHOSTFILE.name());	
	
	
	public static final String COMMON_REDIRECT_FIXED_PREFIX = "/executor/common/redirect/";
	/**
	 * The length is computed once, so the text after the prefix starts at this index: 26 for
	 * "/executor/common/redirect/".
	 */
	public static final int COMMON_REDIRECT_FIXED_PREFIX_LEN = COMMON_REDIRECT_FIXED_PREFIX.length();
	public static final String COMMON_REDIRECT_UPLOAD_FIXED_PREFIX = "/executor/common/redirect_upload/";
	public static final int COMMON_REDIRECT_UPLOAD_FIXED_PREFIX_LEN = COMMON_REDIRECT_UPLOAD_FIXED_PREFIX.length();
    
	
}
