/*
 * Groups the node facts to update, namely the physical CPU count as text, the OS version and a
 * list of expansion cards, and serializes them as a Writable. The two strings are written first,
 * then the list size as an int, then each card through its own write. readFields rebuilds a new
 * list from that count. equals and hashCode cover all three fields, so two instances with the same
 * values compare equal.
 */
package com.huawei.bigdata.om.controller.api.common.node;

import com.huawei.bigdata.om.controller.api.model.ExpandCard;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.hadoop.io.Writable;
import org.apache.hadoop.io.WritableUtils;
import org.apache.hadoop.util.ReflectionUtils;

public class ToBeUpdateNodeInfo implements Writable {

    /**
     * The strings and the list start empty rather than null, so a default instance can be written
     * straight away.
     */
    private String physicalCpuNum = "";

    private String osVersion = "";

    private List<ExpandCard> expandCardList = new ArrayList<>();

    public ToBeUpdateNodeInfo() {
    }

    /**
     * Stores the caller's list reference without copying it, so the caller's later changes to that
     * list show up here.
     */
    public ToBeUpdateNodeInfo(String physicalCpuNum, String osVersion, List<ExpandCard> expandCardList) {
        this.physicalCpuNum = physicalCpuNum;
        this.osVersion = osVersion;
        this.expandCardList = expandCardList;
    }

    public String getPhysicalCpuNum() {
        return physicalCpuNum;
    }

    public void setPhysicalCpuNum(String physicalCpuNum) {
        this.physicalCpuNum = physicalCpuNum;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public List<ExpandCard> getExpandCardList() {
        return expandCardList;
    }

    public void setExpandCardList(List<ExpandCard> expandCardList) {
        this.expandCardList = expandCardList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ToBeUpdateNodeInfo that = (ToBeUpdateNodeInfo) o;
        // Objects.equals tolerates null fields. List equality is element by element and depends on
        // order, so cards [a, b] and [b, a] make two instances unequal.
        return Objects.equals(physicalCpuNum, that.physicalCpuNum)
                && Objects.equals(osVersion, that.osVersion)
                && Objects.equals(expandCardList, that.expandCardList);
    }

    @Override
    public int hashCode() {
        return Objects.hash(physicalCpuNum, osVersion, expandCardList);
    }

    @Override
    public String toString() {
        return "ToBeUpdateNodeInfo{" + "physicalCpuNum='" + physicalCpuNum + '\'' + ", osVersion='" + osVersion + '\''
                + ", expandCardList=" + expandCardList + '}';
    }

    @Override
    public void write(DataOutput dataOutput) throws IOException {
        WritableUtils.writeString(dataOutput, physicalCpuNum);
        WritableUtils.writeString(dataOutput, osVersion);
        // The count comes first because the stream has no end marker. For example, two cards
        // produce the int 2 followed by two card records, and readFields loops exactly twice.
        dataOutput.writeInt(expandCardList.size());
        for (ExpandCard expandCard : expandCardList) {
            expandCard.write(dataOutput);
        }
    }

    @Override
    public void readFields(DataInput dataInput) throws IOException {
        physicalCpuNum = WritableUtils.readString(dataInput);
        osVersion = WritableUtils.readString(dataInput);
        int size = dataInput.readInt();
        // A fresh list replaces the old one, so a reused instance does not keep cards from an
        // earlier read.
        expandCardList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // Each card is created empty through ReflectionUtils and then filled from the stream
            // in list order.
            ExpandCard expandCard = ReflectionUtils.newInstance(ExpandCard.class, null);
            expandCard.readFields(dataInput);
            expandCardList.add(expandCard);
        }
    }
}
