package com.galaxmanager.iam.server;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import com.galaxmanager.iam.itfc.model.Result;
import com.galaxmanager.iam.itfc.model.SimpleRoleBean;
import com.galaxmanager.iam.itfc.model.UserBean;
import com.galaxmanager.iam.itfc.model.request.AddUserRequest;
import com.galaxmanager.iam.itfc.model.request.ListUserRequest;
import com.galaxmanager.iam.itfc.model.request.ModifyUserRequest;
import com.galaxmanager.iam.itfc.model.request.PasswordRequest;
import com.galaxmanager.iam.itfc.model.request.SelfModifyRequest;
import com.galaxmanager.iam.itfc.model.response.ListUserResponse;
import com.galaxmanager.iam.itfc.service.usermanagement.IUserManagement;
import com.galaxmanager.iam.server.IamStore.UserRecord;

/**
 * Stand-in for the IAM server's user accounts. Passwords must meet the policy's length and
 * history rules; only the administrator role may manage other users. A new or reset password must
 * be changed at the next sign-in.
 */
public class UserManagementService implements IUserManagement
{
    @Override
    public ListUserResponse listUser(String loginUserId, ListUserRequest request)
    {
        IamStore store = IamStore.get();
        synchronized (store)
        {
            Pattern pattern = namePattern(request.getUserName());
            List<UserBean> matched = new ArrayList<>();
            for (UserRecord record : store.users.values())
            {
                if (pattern == null || pattern.matcher(record.bean.getUserName()).find())
                {
                    record.bean.setIsCurrentLoginUser(record.bean.getUserId().equals(loginUserId) ? "1" : "0");
                    matched.add(record.bean);
                }
            }
            ListUserResponse response = Results.fill(new ListUserResponse(), Results.SUCCESS, "Operation succeeded.");
            response.setTotal(String.valueOf(matched.size()));
            response.setValue(page(matched, request.getOffset(), request.getLimit()));
            return response;
        }
    }

    @Override
    public Result addUser(String loginUserId, AddUserRequest request)
    {
        IamStore store = IamStore.get();
        synchronized (store)
        {
            if (!isAdmin(store, loginUserId))
            {
                return Results.of(Results.DENIED, "Permission denied.");
            }
            if (store.users.containsKey(request.getUserName()))
            {
                return Results.of(Results.EXISTS, "The user already exists.");
            }
            String invalid = checkPassword(store, null, request.getPassWord(), request.getConfirmPassWord());
            if (invalid != null)
            {
                return Results.of(Results.INVALID, invalid);
            }
            UserBean bean = new UserBean();
            bean.setUserName(request.getUserName());
            bean.setUserType(request.getUserType());
            bean.setDescription(request.getDescription());
            bean.setEmail(request.getEmail());
            bean.setPhoneNum(request.getPhoneNum());
            bean.setDomainList(request.getDomainIdList());
            bean.setAccountStatus("0");
            bean.setCreateTime(String.valueOf(System.currentTimeMillis()));
            UserRecord record = store.addUser(bean, request.getPassWord());
            setRoles(store, record, request.getRoleList());
            return Results.ok();
        }
    }

    @Override
    public Result modifyUser(String loginUserId, ModifyUserRequest request)
    {
        IamStore store = IamStore.get();
        synchronized (store)
        {
            if (!isAdmin(store, loginUserId))
            {
                return Results.of(Results.DENIED, "Permission denied.");
            }
            UserRecord record = store.users.get(request.getUserName());
            if (record == null)
            {
                return Results.of(Results.NOT_FOUND, "The user does not exist.");
            }
            record.bean.setDescription(request.getDescription());
            record.bean.setEmail(request.getEmail());
            record.bean.setPhoneNum(request.getPhoneNum());
            record.bean.setDomainList(request.getDomainIdList());
            setRoles(store, record, request.getRoleList());
            return Results.ok();
        }
    }

    @Override
    public Result deleteUser(String loginUserId, String userName, String domainType)
    {
        IamStore store = IamStore.get();
        synchronized (store)
        {
            UserRecord record = store.users.get(userName);
            if (!isAdmin(store, loginUserId) || (record != null && record.bean.getUserId().equals(loginUserId)))
            {
                return Results.of(Results.DENIED, "Permission denied.");
            }
            if (record == null)
            {
                return Results.of(Results.NOT_FOUND, "The user does not exist.");
            }
            store.users.remove(userName);
            return Results.ok();
        }
    }

    @Override
    public Result modifyPassWord(String loginUserId, PasswordRequest request)
    {
        IamStore store = IamStore.get();
        synchronized (store)
        {
            UserRecord record = store.users.get(request.getUserName());
            if (record == null || !record.bean.getUserId().equals(loginUserId))
            {
                return Results.of(Results.DENIED, "Permission denied.");
            }
            if (!record.matches(request.getOldPassWord()))
            {
                return Results.of(Results.INVALID, "The old password is wrong.");
            }
            String invalid = checkPassword(store, record, request.getNewPassWord(), request.getConfirmPassWord());
            if (invalid != null)
            {
                return Results.of(Results.INVALID, invalid);
            }
            record.setPassword(request.getNewPassWord());
            record.mustChangePassword = false;
            return Results.ok();
        }
    }

    @Override
    public Result resetPassWord(String loginUserId, PasswordRequest request)
    {
        IamStore store = IamStore.get();
        synchronized (store)
        {
            if (!isAdmin(store, loginUserId))
            {
                return Results.of(Results.DENIED, "Permission denied.");
            }
            UserRecord record = store.users.get(request.getUserName());
            if (record == null)
            {
                return Results.of(Results.NOT_FOUND, "The user does not exist.");
            }
            String invalid = checkPassword(store, null, request.getNewPassWord(), request.getConfirmPassWord());
            if (invalid != null)
            {
                return Results.of(Results.INVALID, invalid);
            }
            record.setPassword(request.getNewPassWord());
            record.mustChangePassword = true;
            record.lockedUntil = 0;
            return Results.ok();
        }
    }

    @Override
    public Result modifySelfInfo(String loginUserId, SelfModifyRequest request)
    {
        IamStore store = IamStore.get();
        synchronized (store)
        {
            UserRecord record = store.users.get(request.getUserName());
            if (record == null || !record.bean.getUserId().equals(loginUserId))
            {
                return Results.of(Results.DENIED, "Permission denied.");
            }
            record.bean.setDescription(request.getDescription());
            record.bean.setEmail(request.getEmail());
            record.bean.setPhoneNum(request.getPhoneNum());
            return Results.ok();
        }
    }

    static boolean isAdmin(IamStore store, String userId)
    {
        UserRecord record = store.userById(userId);
        return record != null && record.roleNames.contains(IamStore.ADMIN_ROLE);
    }

    private static void setRoles(IamStore store, UserRecord record, List<SimpleRoleBean> roles)
    {
        record.roleNames.clear();
        List<SimpleRoleBean> known = new ArrayList<>();
        if (roles != null)
        {
            for (SimpleRoleBean role : roles)
            {
                if (store.roles.containsKey(role.getRoleName()))
                {
                    record.roleNames.add(role.getRoleName());
                    role.setRoleID(store.roles.get(role.getRoleName()).id);
                    known.add(role);
                }
            }
        }
        record.bean.setRoleList(known);
    }

    private static String checkPassword(IamStore store, UserRecord record, String password, String confirm)
    {
        if (password == null || !password.equals(confirm))
        {
            return "The passwords do not match.";
        }
        if (password.length() < store.policyValue(store.policy.getPwdMinLen())
            || password.length() > store.policyValue(store.policy.getPwdMaxLen()))
        {
            return "The password length does not meet the policy.";
        }
        if (record != null && record.usedBefore(password, store.policyValue(store.policy.getPwdHistory())))
        {
            return "The password was used before.";
        }
        return null;
    }

    static Pattern namePattern(String expression)
    {
        if (expression == null || expression.isEmpty())
        {
            return null;
        }
        try
        {
            return Pattern.compile(expression);
        }
        catch (PatternSyntaxException e)
        {
            return Pattern.compile(Pattern.quote(expression));
        }
    }

    static <T> List<T> page(List<T> items, String offset, String limit)
    {
        int from = parse(offset, 0);
        int count = parse(limit, items.size());
        if (from >= items.size())
        {
            return new ArrayList<>();
        }
        return new ArrayList<>(items.subList(from, Math.min(items.size(), from + count)));
    }

    static int parse(String value, int defaultValue)
    {
        try
        {
            return value == null ? defaultValue : Math.max(0, Integer.parseInt(value.trim()));
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }
}
