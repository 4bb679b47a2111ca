package com.huawei.wsf.core;

import org.owasp.esapi.codecs.Codec;

/**
 * Stand-in for the vendor's web security encoder: encodes text for an operating system command
 * line with the given OWASP ESAPI codec, keeping the same immune characters as ESAPI's
 * DefaultEncoder.encodeForOS, so a value passed as one argument cannot break out of it.
 */
public final class HWEncoder
{
    private static final char[] IMMUNE_OS = {'-'};

    private HWEncoder()
    {
    }

    public static String encodeForOS(Codec<Character> codec, String input)
    {
        if (input == null)
        {
            return null;
        }
        return codec.encode(IMMUNE_OS, input);
    }
}
