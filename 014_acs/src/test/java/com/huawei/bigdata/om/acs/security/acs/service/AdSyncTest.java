package com.huawei.bigdata.om.acs.security.acs.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;
import com.huawei.bigdata.om.acs.security.acs.common.service.ServiceName;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Synchronization of the users of the AD stand-in, at start and again on request.
 */
class AdSyncTest {
    @BeforeAll
    static void startService() throws Exception {
        AcsStandIns.startService();
        assertNotNull(AccountServiceMainTest.waitFor(
                "krbPrincipalName=admin@HADOOP.COM,cn=HADOOP.COM,cn=krbcontainer,dc=hadoop,dc=com"), "bootstrap done");
    }

    private static User adUser(AdUserService adUsers, String name) {
        ListUserResponse response = adUsers.getAdUser(name);
        if (response.getUsers() == null) {
            return null;
        }
        return response.getUsers().stream().filter(u -> name.equals(u.getUserName())).findFirst().orElse(null);
    }

    @Test
    void adUsersAreSynchronized() throws Exception {
        AdUserService adUsers = (AdUserService) AccountServiceMain.getInstance().getService(ServiceName.AD_USER_SERVICE);
        User synchronizedAtStart = null;
        long end = System.currentTimeMillis() + 60_000L;
        while (synchronizedAtStart == null && System.currentTimeMillis() < end) {
            Thread.sleep(500L);
            synchronizedAtStart = adUser(adUsers, "adalice");
        }
        assertNotNull(synchronizedAtStart, "synchronized by the bootstrap");
        assertEquals("2", synchronizedAtStart.getDefaultUser());

        AcsStandIns.addAdUser("adbob");
        assertTrue(adUsers.synchroAdUsers());
        assertNotNull(adUser(adUsers, "adbob"));
        assertNotNull(((UserService) AccountServiceMain.getInstance().getService(ServiceName.USER_SERVICE))
                .queryAdUser("adbob").getUsers());
    }
}
