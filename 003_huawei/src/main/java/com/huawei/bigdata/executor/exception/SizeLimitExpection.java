/*
 * IOException for size-limit breaches whose message comes only from the text given to its
 * constructor.
 */
package com.huawei.bigdata.executor.exception;

import java.io.IOException;

public class SizeLimitExpection extends IOException {

    private String extraMessage;

    public SizeLimitExpection(String message) {
        extraMessage = message;
    }

    @Override
    public String getMessage() {
        return extraMessage;
    }
}
