package com.huawei.bigdata.om.acs.security.acs.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;
import com.huawei.bigdata.om.acs.security.acs.common.service.ServiceName;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.stream.Collectors;

import omm.fm.Alarm;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Synchronization of the users of the AD stand-in, at start and again on request, and the AD
 * connection alarm at the FMS stand-in.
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

    /** adalice once the bootstrap synchronized the AD users, or null after a minute. */
    private static User synchronizedAtStart(AdUserService adUsers) throws Exception {
        User user = null;
        long end = System.currentTimeMillis() + 60_000L;
        while (user == null && System.currentTimeMillis() < end) {
            Thread.sleep(500L);
            user = adUser(adUsers, "adalice");
        }
        return user;
    }

    @Test
    void adUsersAreSynchronized() throws Exception {
        AdUserService adUsers = (AdUserService) AccountServiceMain.getInstance().getService(ServiceName.AD_USER_SERVICE);
        User synchronizedAtStart = synchronizedAtStart(adUsers);
        assertNotNull(synchronizedAtStart, "synchronized by the bootstrap");
        assertEquals("2", synchronizedAtStart.getDefaultUser());

        AcsStandIns.addAdUser("adbob");
        assertTrue(adUsers.synchroAdUsers());
        assertNotNull(adUser(adUsers, "adbob"));
        assertNotNull(((UserService) AccountServiceMain.getInstance().getService(ServiceName.USER_SERVICE))
                .queryAdUser("adbob").getUsers());
    }

    /**
     * The web console's synchronization request while the AD server is down raises the AD alarm
     * 12100 at the FMS; the next one, with AD back, clears it.
     */
    @Test
    void adAlarmIsRaisedAndCleared() throws Exception {
        AdUserService adUsers = (AdUserService) AccountServiceMain.getInstance().getService(ServiceName.AD_USER_SERVICE);
        assertNotNull(synchronizedAtStart(adUsers), "synchronized by the bootstrap");
        AcsStandIns.ad.shutDown(true);
        try {
            syschroUsers();
        } finally {
            AcsStandIns.ad.startListening();
        }
        assertEquals(List.of(0), adAlarmCategories());
        syschroUsers();
        assertEquals(List.of(0, 1), adAlarmCategories());
    }

    private static void syschroUsers() throws Exception {
        HttpURLConnection rest = (HttpURLConnection) new URL("http://127.0.0.1:21760/acs/user/syschroUsers")
                .openConnection();
        rest.getResponseCode();
        rest.disconnect();
    }

    /** The categories (0 raise, 1 clear) of the AD alarms at the FMS stand-in. */
    private static List<Integer> adAlarmCategories() {
        synchronized (AcsStandIns.ALARMS) {
            return AcsStandIns.ALARMS.stream().filter(a -> a.getAlarmID() == 12100).map(Alarm::getAlarmCategory)
                    .collect(Collectors.toList());
        }
    }
}
