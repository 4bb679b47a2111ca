package com.huawei.org.owasp.esapi.codecs;

/**
 * Stand-in for the vendor's copy of OWASP ESAPI's Unix shell codec: it is OWASP ESAPI's own
 * UnixCodec (org.owasp.esapi:esapi), which escapes each character a shell would read specially.
 */
public class UnixCodec extends org.owasp.esapi.codecs.UnixCodec
{
}
