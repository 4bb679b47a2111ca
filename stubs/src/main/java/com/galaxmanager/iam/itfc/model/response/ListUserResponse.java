package com.galaxmanager.iam.itfc.model.response;

import com.galaxmanager.iam.itfc.model.Result;
import com.galaxmanager.iam.itfc.model.UserBean;
import java.util.List;

/**
 * Stand-in for the IAM SDK: a page of users and the total count.
 */
public class ListUserResponse extends Result<List<UserBean>>
{

}
