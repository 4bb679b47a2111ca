/*
 * Thrift enum that gives each controller action a fixed integer code. getValue returns the code
 * sent on the wire, and findByValue turns a received code back into a constant.
 */
package com.huawei.bigdata.om.controller.api.common.actions;

import org.apache.thrift.TEnum;
import org.apache.thrift.annotation.Nullable;

public enum ActionType implements TEnum
{
    PROCESS_INSTALL(0),
    PROCESS_START(1),
    PROCESS_STOP(2),
    POST_INSTALL(3),

    PRE_START(4),

    CHECK_SERVICE(5),

    PROCESS_RUN(6),

    PROCESS_CONFIGURE(7),

    PROCESS_UNINSTALL(8),

    PROCESS_CLEANUP(9),
    NODE_STOP(10),

    SHOOTDOWN_UNREGISTERED_NODE(11),

    SCRIPT_EXECUTE(12),

    SCRIPT_CREATE(13),

    PATCH_INSTALL(14),

    PATCH_UNINSTALL(15), 

    HOSTS_UPDATE(16),

    SHOOTDOWN_ISOLATED_NODE(17),

    NODE_CONSISTENCY(18),

    KEYTAB_UPDATE(19);

    /**
     * Wire code of the constant. Codes run from 0 to 19 with no gaps, and each must stay unique
     * and match its case in findByValue.
     */
    private final int value;

    private ActionType(int value)
    {
        this.value = value;
    }

    @Override
    public int getValue()
    {
        return value;
    }

    @Nullable
    public static ActionType findByValue(int value)
    {
        // Maps a code back through an explicit switch rather than a search over values(), so a new
        // constant needs a case here as well. For example, 19 gives KEYTAB_UPDATE, while 20 or -1
        // falls to the default and yields null, which callers must check for.
        switch(value)
        {
            case 0:
                return PROCESS_INSTALL;
            case 1:
                return PROCESS_START;
            case 2:
                return PROCESS_STOP;
            case 3:
                return POST_INSTALL;
            case 4:
                return PRE_START;
            case 5:
                return CHECK_SERVICE;
            case 6:
                return PROCESS_RUN;
            case 7:
                return PROCESS_CONFIGURE;
            case 8:
                return PROCESS_UNINSTALL;
            case 9:
                return PROCESS_CLEANUP;
            case 10:
                return NODE_STOP;
            case 11:
                return SHOOTDOWN_UNREGISTERED_NODE;
            case 12:
                return SCRIPT_EXECUTE;
            case 13:
                return SCRIPT_CREATE;
            case 14:
                return PATCH_INSTALL;
            case 15:
                return PATCH_UNINSTALL;
            case 16:
                return HOSTS_UPDATE;
            case 17:
                return SHOOTDOWN_ISOLATED_NODE;
            case 18:
                return NODE_CONSISTENCY;
            case 19:
                return KEYTAB_UPDATE;
            default:
                return null;
        }
    }
}
