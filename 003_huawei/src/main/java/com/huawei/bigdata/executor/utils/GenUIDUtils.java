/*
 * Makes identifiers: a random UUID string, or a readable ID of the UTC time to the second followed
 * by five random letters.
 */
package com.huawei.bigdata.executor.utils;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.log4j.Logger;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class GenUIDUtils {

    private static final Logger LOGGER = Logger.getLogger(GenUIDUtils.class);

    /**
     * Random UUID string
     */
    public static String getGUID(){
        UUID uuid = UUID.randomUUID();
        // Every generated GUID is logged at info level.
        LOGGER.info("GUID is: " + uuid.toString());
        return uuid.toString();
    }

    /**
     * UID made of the UTC timestamp followed by five random letters
     */
    public static String getUID(){
        // The five letters are the only part that differs between IDs made in the same second.
        String suffix = RandomStringUtils.randomAlphabetic(5);
        long startTime = System.nanoTime();
        // Output is 8 date digits, an underscore, 6 time digits, then the letters: 20 characters
        // in all.
        DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("YYYYMMdd_HHmmss").withZoneUTC();
        // Adds the time elapsed since startTime, in whole milliseconds, to the current time before
        // formatting.
        String uid = timeFormatter.print(System.currentTimeMillis() + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime))
                + suffix;
        return uid;
    }

}
