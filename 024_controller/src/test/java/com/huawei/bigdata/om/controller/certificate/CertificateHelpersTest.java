package com.huawei.bigdata.om.controller.certificate;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

/**
 * The certificate check is first scheduled within the next half day, and an archive entry above
 * the size cap is refused instead of being cut short.
 */
class CertificateHelpersTest {

    @Test
    void firstCheckIsDueWithinHalfADay() {
        long delay = CertificateCheck.getDelayTime();
        assertTrue(delay > 0 && delay <= (12 * 60 + 10) * 60 * 1000L, String.valueOf(delay));
    }

    @Test
    void entryAboveTheSizeCapIsRefused() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertThrows(IllegalStateException.class,
                () -> CertificateUtils.copyFile(new ByteArrayInputStream(new byte[0x640000 + 1]), out));
    }
}
