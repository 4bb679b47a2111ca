package com.galaxmanager.iam.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.galaxmanager.iam.itfc.model.AuthorizeResultBean;
import com.galaxmanager.iam.itfc.model.PrivilegeBean;
import com.galaxmanager.iam.itfc.model.response.AuthorizeResponse;
import com.galaxmanager.iam.itfc.model.response.GetPrivilegeResponse;
import com.galaxmanager.iam.itfc.service.authorize.IUserAuthorize;
import com.galaxmanager.iam.server.IamStore.RoleRecord;
import com.galaxmanager.iam.server.IamStore.UserRecord;

/**
 * Stand-in for the IAM server's authorization: a user may run the operations its roles grant; the
 * administrator role grants every operation.
 */
public class UserAuthorizeService implements IUserAuthorize
{
    private static final String MANAGER_APP_TYPE = "0";

    @Override
    public GetPrivilegeResponse getUserPrivilegeList(String userId, String appId)
    {
        IamStore store = IamStore.get();
        synchronized (store)
        {
            GetPrivilegeResponse response = new GetPrivilegeResponse();
            UserRecord user = store.userById(userId);
            if (user == null)
            {
                return Results.fill(response, Results.NOT_FOUND, "The user does not exist.");
            }
            List<PrivilegeBean> privileges = new ArrayList<>();
            for (String id : privilegeIds(store, user))
            {
                PrivilegeBean bean = new PrivilegeBean();
                bean.setPrivilegeID(id);
                privileges.add(bean);
            }
            Map<String, List<PrivilegeBean>> value = new HashMap<>();
            value.put(MANAGER_APP_TYPE, privileges);
            response.setValue(value);
            return Results.fill(response, Results.SUCCESS, "Operation succeeded.");
        }
    }

    @Override
    public AuthorizeResponse authorize(String userId, List<String> opIds)
    {
        IamStore store = IamStore.get();
        synchronized (store)
        {
            AuthorizeResponse response = new AuthorizeResponse();
            UserRecord user = store.userById(userId);
            List<AuthorizeResultBean> results = new ArrayList<>();
            boolean all = user != null && hasAllPrivileges(store, user);
            Set<String> granted = user == null ? new LinkedHashSet<>() : privilegeIds(store, user);
            for (String opId : opIds)
            {
                AuthorizeResultBean bean = new AuthorizeResultBean();
                bean.setOpId(opId);
                bean.setResult(all || granted.contains(opId) ? "0" : "1");
                results.add(bean);
            }
            response.setValue(results);
            return Results.fill(response, Results.SUCCESS, "Operation succeeded.");
        }
    }

    private static boolean hasAllPrivileges(IamStore store, UserRecord user)
    {
        for (String roleName : user.roleNames)
        {
            RoleRecord role = store.roles.get(roleName);
            if (role != null && role.allPrivileges)
            {
                return true;
            }
        }
        return false;
    }

    private static Set<String> privilegeIds(IamStore store, UserRecord user)
    {
        Set<String> ids = new LinkedHashSet<>();
        for (String roleName : user.roleNames)
        {
            RoleRecord role = store.roles.get(roleName);
            if (role != null && role.privileges != null)
            {
                ids.addAll(role.privileges);
            }
        }
        return ids;
    }
}
