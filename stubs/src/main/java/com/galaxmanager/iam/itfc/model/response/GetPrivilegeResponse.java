package com.galaxmanager.iam.itfc.model.response;

import com.galaxmanager.iam.itfc.model.PrivilegeBean;
import com.galaxmanager.iam.itfc.model.Result;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the IAM SDK: a user's privilege trees by application type ("0" the manager's own).
 */
public class GetPrivilegeResponse extends Result<Map<String, List<PrivilegeBean>>>
{

}
