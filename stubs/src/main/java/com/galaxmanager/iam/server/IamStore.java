package com.galaxmanager.iam.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.wcc.framework.AppProperties;

import com.galaxmanager.iam.itfc.model.OpLogBean;
import com.galaxmanager.iam.itfc.model.SecurityPolicyBean;
import com.galaxmanager.iam.itfc.model.UserBean;

/**
 * Stand-in for the IAM server behind the IAM SDK: its data, held in memory for the life of the
 * process that serves the IAM services (users with salted password hashes, roles with their
 * privileges, the password and lock policy, the operation log and its dumping settings). The
 * first administrator is created from the settings iam_init_admin_user and
 * iam_init_admin_password when both are given; without them the store starts empty.
 */
final class IamStore
{
    /** The role every privilege belongs to. */
    static final String ADMIN_ROLE = "admin";

    private static final SecureRandom RANDOM = new SecureRandom();

    private static final IamStore INSTANCE = new IamStore();

    final Map<String, UserRecord> users = new LinkedHashMap<>();

    final Map<String, RoleRecord> roles = new LinkedHashMap<>();

    final List<OpLogBean> opLogs = new ArrayList<>();

    final Map<String, String> savingCondition = new LinkedHashMap<>();

    SecurityPolicyBean policy = defaultPolicy();

    int nextUserId = 1;

    int nextRoleId = 1;

    int nextSno = 1;

    private IamStore()
    {
        String admin = AppProperties.get("iam_init_admin_user");
        String password = AppProperties.get("iam_init_admin_password");
        RoleRecord adminRole = new RoleRecord(String.valueOf(nextRoleId++), ADMIN_ROLE, "", new ArrayList<>());
        adminRole.allPrivileges = true;
        roles.put(ADMIN_ROLE, adminRole);
        if (admin != null && password != null)
        {
            UserBean bean = new UserBean();
            bean.setUserName(admin);
            UserRecord record = addUser(bean, password);
            record.roleNames.add(ADMIN_ROLE);
            record.mustChangePassword = false;
        }
    }

    static IamStore get()
    {
        return INSTANCE;
    }

    private static SecurityPolicyBean defaultPolicy()
    {
        SecurityPolicyBean bean = new SecurityPolicyBean();
        bean.setPwdMinLen("8");
        bean.setPwdMaxLen("32");
        bean.setPwdHistory("5");
        bean.setPwdValidTime("90");
        bean.setPwdPromptDays("7");
        bean.setPwdModDuration("0");
        bean.setPwdFobbidenTime("0");
        bean.setLockedErrorPwdTime("5");
        bean.setLockTimePeriod("5");
        bean.setLockedLength("5");
        return bean;
    }

    UserRecord addUser(UserBean bean, String password)
    {
        bean.setUserId(String.valueOf(nextUserId++));
        UserRecord record = new UserRecord(bean);
        record.setPassword(password);
        users.put(bean.getUserName(), record);
        return record;
    }

    UserRecord userById(String userId)
    {
        for (UserRecord record : users.values())
        {
            if (record.bean.getUserId().equals(userId))
            {
                return record;
            }
        }
        return null;
    }

    int policyValue(String value)
    {
        try
        {
            return Integer.parseInt(value);
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    static String hash(String salt, String password)
    {
        try
        {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(salt.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(md.digest(password.getBytes(StandardCharsets.UTF_8)));
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A user: the bean the SDK hands out, the salted password hash, the last password hashes,
     * failed sign-ins and lock state.
     */
    static final class UserRecord
    {
        final UserBean bean;

        final List<String> roleNames = new ArrayList<>();

        final List<String> history = new ArrayList<>();

        String salt;

        String passwordHash;

        long passwordChangedAt;

        boolean mustChangePassword = true;

        int failedLogins;

        long firstFailureAt;

        long lockedUntil;

        UserRecord(UserBean bean)
        {
            this.bean = bean;
        }

        void setPassword(String password)
        {
            if (passwordHash != null)
            {
                history.add(0, salt + ":" + passwordHash);
            }
            byte[] bytes = new byte[16];
            RANDOM.nextBytes(bytes);
            salt = Base64.getEncoder().encodeToString(bytes);
            passwordHash = hash(salt, password);
            passwordChangedAt = System.currentTimeMillis();
        }

        boolean matches(String password)
        {
            return password != null && MessageDigest.isEqual(passwordHash.getBytes(StandardCharsets.UTF_8),
                hash(salt, password).getBytes(StandardCharsets.UTF_8));
        }

        boolean usedBefore(String password, int count)
        {
            if (matches(password))
            {
                return true;
            }
            for (int i = 0; i < Math.min(count, history.size()); i++)
            {
                String[] old = history.get(i).split(":", 2);
                if (hash(old[0], password).equals(old[1]))
                {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * A role and the operation ids (privileges) it grants; the administrator role grants all.
     */
    static final class RoleRecord
    {
        final String id;

        final String name;

        String desc;

        List<String> privileges;

        boolean allPrivileges;

        RoleRecord(String id, String name, String desc, List<String> privileges)
        {
            this.id = id;
            this.name = name;
            this.desc = desc;
            this.privileges = privileges;
        }
    }
}
