package com.galaxmanager.iam.server;

import com.galaxmanager.iam.itfc.model.Result;

/**
 * Stand-in for the IAM server: fills the result code and description of an answer.
 */
final class Results
{
    static final int SUCCESS = 0;

    static final int NOT_FOUND = -2;

    static final int EXISTS = -3;

    static final int INVALID = -4;

    static final int DENIED = -5;

    private Results()
    {
    }

    static <R extends Result<?>> R fill(R result, int code, String desc)
    {
        result.setIntResultCode(code);
        result.setResultCode(String.valueOf(code));
        result.setResultDesc(desc);
        return result;
    }

    static Result<Object> of(int code, String desc)
    {
        return fill(new Result<>(), code, desc);
    }

    static Result<Object> ok()
    {
        return of(SUCCESS, "Operation succeeded.");
    }
}
