package com.galaxmanager.iam.itfc.service.authorize;

import java.util.List;

import com.galaxmanager.iam.itfc.model.response.AuthorizeResponse;
import com.galaxmanager.iam.itfc.model.response.GetPrivilegeResponse;

/**
 * Stand-in for the IAM SDK: what a user may do.
 */
public interface IUserAuthorize
{
    GetPrivilegeResponse getUserPrivilegeList(String userId, String appId);

    AuthorizeResponse authorize(String userId, List<String> opIds);
}
