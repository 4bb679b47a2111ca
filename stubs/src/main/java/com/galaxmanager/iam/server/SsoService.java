package com.galaxmanager.iam.server;

import java.util.concurrent.TimeUnit;

import com.galaxmanager.iam.itfc.model.UserLoginRequestBean;
import com.galaxmanager.iam.itfc.model.response.LoginResponse;
import com.galaxmanager.iam.itfc.service.sso.ISso;
import com.galaxmanager.iam.server.IamStore.UserRecord;

/**
 * Stand-in for the IAM server's sign-in: checks the password against the stored hash and applies
 * the lock policy (lockedErrorPwdTime failures within lockTimePeriod minutes lock the account for
 * lockedLength minutes). The result code says "success", "pwdmodify" (first sign-in),
 * "expireispwdmodify" (password expired), "ispwdmodify" (expires within pwdPromptDays),
 * "locked" or "error".
 */
public class SsoService implements ISso
{
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    @Override
    public LoginResponse login(UserLoginRequestBean request)
    {
        IamStore store = IamStore.get();
        synchronized (store)
        {
            LoginResponse response = new LoginResponse();
            UserRecord user = store.users.get(request.getUserName());
            long now = System.currentTimeMillis();
            if (user == null)
            {
                return code(response, "error");
            }
            if (user.lockedUntil > now)
            {
                return code(response, "locked");
            }
            if (!user.matches(request.getPassWord()))
            {
                long period = TimeUnit.MINUTES.toMillis(store.policyValue(store.policy.getLockTimePeriod()));
                if (now - user.firstFailureAt > period)
                {
                    user.failedLogins = 0;
                    user.firstFailureAt = now;
                }
                user.failedLogins++;
                if (user.failedLogins >= store.policyValue(store.policy.getLockedErrorPwdTime()))
                {
                    user.lockedUntil = now + TimeUnit.MINUTES.toMillis(store.policyValue(store.policy.getLockedLength()));
                    user.failedLogins = 0;
                    return code(response, "locked");
                }
                return code(response, "error");
            }
            user.failedLogins = 0;
            response.setUserId(user.bean.getUserId());
            int validDays = store.policyValue(store.policy.getPwdValidTime());
            int daysLeft = validDays <= 0 ? Integer.MAX_VALUE : (int) ((user.passwordChangedAt + validDays * DAY - now) / DAY);
            response.setDayNum(daysLeft);
            if (user.mustChangePassword)
            {
                return code(response, "pwdmodify");
            }
            if (daysLeft < 0)
            {
                return code(response, "expireispwdmodify");
            }
            if (daysLeft <= store.policyValue(store.policy.getPwdPromptDays()))
            {
                return code(response, "ispwdmodify");
            }
            return code(response, "success");
        }
    }

    private static LoginResponse code(LoginResponse response, String code)
    {
        response.setResultCode(code);
        response.setIntResultCode("error".equals(code) || "locked".equals(code) ? -1 : 0);
        response.setResultDesc(code);
        return response;
    }
}
