package com.galaxmanager.iam.itfc.model.response;

import com.galaxmanager.iam.itfc.model.Result;
import java.util.List;

/**
 * Stand-in for the IAM SDK: a page of roles and the total count.
 */
public class ListRoleResponse extends Result<List<IamRoleResponse.RoleBean>>
{

}
