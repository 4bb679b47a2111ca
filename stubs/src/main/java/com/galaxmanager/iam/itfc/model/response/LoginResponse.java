package com.galaxmanager.iam.itfc.model.response;

import com.galaxmanager.iam.itfc.model.Result;

/**
 * Stand-in for the IAM SDK: the outcome of a sign-in. The result code tells success, a password
 * that must be changed, a locked account ...; userId names the signed-in user and dayNum the days
 * left until the password expires.
 */
public class LoginResponse extends Result<String>
{
    private String userId;

    private int dayNum;

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public int getDayNum()
    {
        return dayNum;
    }

    public void setDayNum(int dayNum)
    {
        this.dayNum = dayNum;
    }
}
