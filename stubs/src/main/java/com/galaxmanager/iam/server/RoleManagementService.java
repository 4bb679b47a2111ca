package com.galaxmanager.iam.server;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import com.galaxmanager.iam.itfc.model.Result;
import com.galaxmanager.iam.itfc.model.request.AddRoleRequest;
import com.galaxmanager.iam.itfc.model.request.IamRoleRequest;
import com.galaxmanager.iam.itfc.model.request.ListRoleRequest;
import com.galaxmanager.iam.itfc.model.request.ModifyRoleRequest;
import com.galaxmanager.iam.itfc.model.response.IamRoleResponse;
import com.galaxmanager.iam.itfc.model.response.IamRoleResponse.RoleBean;
import com.galaxmanager.iam.itfc.model.response.ListRoleResponse;
import com.galaxmanager.iam.itfc.service.rolemanagement.IRoleManagement;
import com.galaxmanager.iam.server.IamStore.RoleRecord;
import com.galaxmanager.iam.server.IamStore.UserRecord;

/**
 * Stand-in for the IAM server's roles. Only the administrator role may change roles; a role that
 * a user holds, and the administrator role, cannot be deleted.
 */
public class RoleManagementService implements IRoleManagement
{
    @Override
    public ListRoleResponse listRole(String loginUserId, ListRoleRequest request)
    {
        IamStore store = IamStore.get();
        synchronized (store)
        {
            Pattern pattern = UserManagementService.namePattern(request.getRoleName());
            List<RoleBean> matched = new ArrayList<>();
            for (RoleRecord role : store.roles.values())
            {
                if (pattern == null || pattern.matcher(role.name).find())
                {
                    matched.add(toBean(role));
                }
            }
            ListRoleResponse response = Results.fill(new ListRoleResponse(), Results.SUCCESS, "Operation succeeded.");
            response.setTotal(String.valueOf(matched.size()));
            response.setValue(UserManagementService.page(matched, request.getOffset(), request.getLimit()));
            return response;
        }
    }

    @Override
    public Result addRole(String loginUserId, AddRoleRequest request)
    {
        IamStore store = IamStore.get();
        synchronized (store)
        {
            if (!UserManagementService.isAdmin(store, loginUserId))
            {
                return Results.of(Results.DENIED, "Permission denied.");
            }
            if (request.getRoleName() == null || store.roles.containsKey(request.getRoleName()))
            {
                return Results.of(Results.EXISTS, "The role already exists.");
            }
            store.roles.put(request.getRoleName(), new RoleRecord(String.valueOf(store.nextRoleId++),
                request.getRoleName(), request.getRoleDesc(), copy(request.getPrivilegeList())));
            return Results.ok();
        }
    }

    @Override
    public Result modifyRole(String loginUserId, ModifyRoleRequest request)
    {
        IamStore store = IamStore.get();
        synchronized (store)
        {
            if (!UserManagementService.isAdmin(store, loginUserId))
            {
                return Results.of(Results.DENIED, "Permission denied.");
            }
            RoleRecord role = store.roles.get(request.getRoleName());
            if (role == null)
            {
                return Results.of(Results.NOT_FOUND, "The role does not exist.");
            }
            role.desc = request.getRoleDesc();
            if (!role.allPrivileges)
            {
                role.privileges = copy(request.getPrivilegeList());
            }
            return Results.ok();
        }
    }

    @Override
    public Result deleteRole(String loginUserId, String roleName, String appId, String roleType)
    {
        IamStore store = IamStore.get();
        synchronized (store)
        {
            RoleRecord role = store.roles.get(roleName);
            if (!UserManagementService.isAdmin(store, loginUserId) || (role != null && role.allPrivileges))
            {
                return Results.of(Results.DENIED, "Permission denied.");
            }
            if (role == null)
            {
                return Results.of(Results.NOT_FOUND, "The role does not exist.");
            }
            for (UserRecord user : store.users.values())
            {
                if (user.roleNames.contains(roleName))
                {
                    return Results.of(Results.INVALID, "The role is held by a user.");
                }
            }
            store.roles.remove(roleName);
            return Results.ok();
        }
    }

    @Override
    public IamRoleResponse getRoleInfoFromIam(String loginUserId, IamRoleRequest request)
    {
        IamStore store = IamStore.get();
        synchronized (store)
        {
            List<RoleBean> found = new ArrayList<>();
            for (RoleRecord role : store.roles.values())
            {
                if (role.id.equals(request.getRoleId()))
                {
                    found.add(toBean(role));
                }
            }
            IamRoleResponse response = Results.fill(new IamRoleResponse(), found.isEmpty() ? Results.NOT_FOUND
                : Results.SUCCESS, found.isEmpty() ? "The role does not exist." : "Operation succeeded.");
            response.setTotal(String.valueOf(found.size()));
            response.setValue(found);
            return response;
        }
    }

    private static RoleBean toBean(RoleRecord role)
    {
        RoleBean bean = new RoleBean();
        bean.setRoleID(role.id);
        bean.setRoleName(role.name);
        bean.setRoleDesc(role.desc);
        bean.setPrivilegeList(copy(role.privileges));
        return bean;
    }

    private static List<String> copy(List<String> list)
    {
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }
}
