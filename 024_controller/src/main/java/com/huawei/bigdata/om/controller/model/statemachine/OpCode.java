/*
 * Operations on a ManagedEntity, where each constant supplies its own body for the abstract run
 * method. INSTALL, UNINSTALL, CONFIGURE, INITIALIZE, START and STOP forward to the ManagedEntity
 * method of the matching name. They have no null check, so a null entity throws
 * NullPointerException.
 */
package com.huawei.bigdata.om.controller.model.statemachine;

import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;

public enum OpCode {
    INSTALL {
        public void run(ManagedEntity affectedEntity) {
            affectedEntity.install();
        }
    },
    UNINSTALL {
        public void run(ManagedEntity affectedEntity) {
            affectedEntity.uninstall();
        }
    },
    CONFIGURE {
        public void run(ManagedEntity affectedEntity) {
            affectedEntity.configure();
        }
    },
    INITIALIZE {
        public void run(ManagedEntity affectedEntity) {
            affectedEntity.initialize();
        }
    },
    START {
        public void run(ManagedEntity affectedEntity) {
            affectedEntity.start();
        }
    },
    STOP {
        public void run(ManagedEntity affectedEntity) {
            affectedEntity.stop();
        }
    },
    INSTALL_PATCH {
        public void run(ManagedEntity affectedEntity) {
        }
    },
    UNINSTALL_PATCH {
        public void run(ManagedEntity affectedEntity) {
        }
    };

    /**
     * Abstract, so every constant must give a body, and callers dispatch with opCode.run(entity)
     * instead of a switch.
     */
    public abstract void run(ManagedEntity affectedEntity);
}
