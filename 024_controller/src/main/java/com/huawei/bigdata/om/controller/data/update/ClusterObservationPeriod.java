/*
 * Holds a cluster's upgrade and patch observation periods and answers whether either is active.
 * The two getters create an empty period on first access, so the isDuring checks always have an
 * object to ask. The timeDuring methods read the fields directly and give milliseconds elapsed
 * since each period's recorded update end time.
 */
package com.huawei.bigdata.om.controller.data.update;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class ClusterObservationPeriod {
    private ObservationPeriod upgradeObservationPeriod;

    private ObservationPeriod patchObservationPeriod;

    public ObservationPeriod getUpgradeObservationPeriod(){
        if (upgradeObservationPeriod == null) {
            upgradeObservationPeriod = new ObservationPeriod();
        }
        return upgradeObservationPeriod;
    }

    public ObservationPeriod getPatchObservationPeriod(){
        if (patchObservationPeriod == null) {
            patchObservationPeriod = new ObservationPeriod();
        }
        return patchObservationPeriod;
    }

    /**
     * True when either period is on; the upgrade period is checked first.
     */
    public boolean isDuringObservationPeriod(){
        return getUpgradeObservationPeriod().isOn() || getPatchObservationPeriod().isOn();
    }

    public boolean isDuringUpdateObservationPeriod(){
        return getUpgradeObservationPeriod().isOn();
    }

    public boolean isDuringPatchObservationPeriod(){
        return getPatchObservationPeriod().isOn();
    }
    /**
     * Current clock minus updateEndTime in milliseconds: an end time of 1,000 and a clock of 4,000
     * give 3,000.
     */
    public long timeDuringUpdateObservationPeriod(){
        long currentime = System.currentTimeMillis();
        return currentime - upgradeObservationPeriod.getUpdateEndTime();
    }
    public long timeDuringPatchObservationPeriod(){
        long currentime = System.currentTimeMillis();
        return currentime - patchObservationPeriod.getUpdateEndTime();
    }

}
