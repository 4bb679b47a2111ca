package com.galaxmanager.iam.itfc.service.sso;

import com.galaxmanager.iam.itfc.model.UserLoginRequestBean;
import com.galaxmanager.iam.itfc.model.response.LoginResponse;

/**
 * Stand-in for the IAM SDK: sign-in of a manager user.
 */
public interface ISso
{
    LoginResponse login(UserLoginRequestBean loginRequestBean);
}
