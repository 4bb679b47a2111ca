package com.galaxmanager.iam.itfc.model.response;

import com.galaxmanager.iam.itfc.model.AuthorizeResultBean;
import com.galaxmanager.iam.itfc.model.Result;
import java.util.List;

/**
 * Stand-in for the IAM SDK: for each asked operation whether the user may run it.
 */
public class AuthorizeResponse extends Result<List<AuthorizeResultBean>>
{

}
