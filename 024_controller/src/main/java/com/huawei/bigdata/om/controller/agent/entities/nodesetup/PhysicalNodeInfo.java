/*
 * Holds facts about a physical machine as key/value properties and copies them onto a Node.
 * Callers fill the properties through getOutputProperties, then saveAsNode moves each non-empty
 * known key to the matching Node setter and derives the physical CPU count. Java serialization is
 * custom: the properties are written as properties-format text instead of as an object graph.
 */
package com.huawei.bigdata.om.controller.agent.entities.nodesetup;

import com.huawei.bigdata.om.controller.api.model.Node;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;

import org.apache.commons.configuration2.PropertiesConfiguration;
import org.apache.commons.configuration2.ex.ConfigurationException;
import org.apache.cxf.common.util.StringUtils;

public class PhysicalNodeInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Keys read by getHostName and saveAsNode. When a key is missing, getString returns null, and
     * saveAsNode treats that as nothing to copy.
     */
    private static final String NETWORK_IP_ADDRESS = "Network.IpAddress";
    private static final String NETWORK_HOST_NAME = "Network.HostName";
    private static final String MEMORY_TOTAL_MB = "Memory.TotalMB";
    private static final String MEMORY_FREE_MB = "Memory.FreeMB";
    private static final String DISK_TOTAL_MB = "Disk.TotalMB";
    private static final String DISK_FREE_MB = "Disk.FreeMB";
    private static final String CPU_NO_OF_PHYSICAL_PROCESSOR = "Cpu.NoOfPhysicalProcessor";
    private static final String CPU_NUM_OF_FIX_PHYSICAL_PROCESSOR = "Cpu.NumOfFixPhysicalProcessor";
    private static final String CPU_NUM_OF_PER_PHYSICAL_PROCESSOR = "Cpu.NumOfPerPhysicalProcessor";
    private static final String CPU_ARCHITECTURE = "Cpu.Architecture";
    private static final String OS_VERSION = "Os.Version";
    private static final String NODE_ID = "Node.Id";
    private PropertiesConfiguration outputProperties = new PropertiesConfiguration();
    private static final String OS_HARDWARE_TYPE = "Os.HardwareType";

    public PhysicalNodeInfo() {
        //intentionally left blank
    }

    public PropertiesConfiguration getOutputProperties() {
        return outputProperties;
    }

    /**
     * Writes only the properties text, encoded as UTF-8, and does not call defaultWriteObject, so
     * any field added to this class must be written here and read back in readObject in the same
     * order.
     */
    private void writeObject(ObjectOutputStream oos) throws IOException {
        try {
            OutputStreamWriter writer = new OutputStreamWriter(oos, "UTF-8");

            outputProperties.write(writer);
            // The flush pushes buffered characters into the object stream; the writer is not
            // closed because that would close the caller's ObjectOutputStream.
            writer.flush();
        } catch (ConfigurationException e) {
            // Wrapped so the error fits the IOException signature required by the serialization
            // hook.
            throw new IOException(e);
        }
    }

    private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
        try {
            // A fresh instance is needed because this class's field initializers do not run during
            // deserialization, so the field would otherwise be null here.
            outputProperties = new PropertiesConfiguration();
            InputStreamReader reader = new InputStreamReader(ois, "UTF-8");

            outputProperties.read(reader);
        } catch (ConfigurationException e) {
            throw new IOException(e);
        }
    }

    public String getHostName() {
        return outputProperties.getString(NETWORK_HOST_NAME);
    }

    /**
     * Copies each property that is non-null and non-empty onto the given node and returns that
     * same node. A missing or empty key leaves the node's existing value untouched.
     */
    public Node saveAsNode(Node node) {
        if (!StringUtils.isEmpty(outputProperties.getString(NODE_ID))) {
            node.setId(outputProperties.getString(NODE_ID));
        }

        if (!StringUtils.isEmpty(outputProperties.getString(NETWORK_IP_ADDRESS))) {
            node.setBusinessIpAddress(outputProperties.getString(NETWORK_IP_ADDRESS));
        }

        if (!StringUtils.isEmpty(outputProperties.getString(NETWORK_HOST_NAME))) {
            node.setHostName(outputProperties.getString(NETWORK_HOST_NAME));
        }

        if (!StringUtils.isEmpty(outputProperties.getString(MEMORY_TOTAL_MB))) {
            node.setTotalMemory(outputProperties.getString(MEMORY_TOTAL_MB));
        }

        if (!StringUtils.isEmpty(outputProperties.getString(MEMORY_FREE_MB))) {
            node.setAvailableMemory(outputProperties.getString(MEMORY_FREE_MB));
        }

        if (!StringUtils.isEmpty(outputProperties.getString(DISK_TOTAL_MB))) {
            node.setTotalHardDiskSpace(outputProperties.getString(DISK_TOTAL_MB));

        }

        if (!StringUtils.isEmpty(outputProperties.getString(DISK_FREE_MB))) {
            node.setAvailableHardDiskSpace(outputProperties.getString(DISK_FREE_MB));
        }

        if (!StringUtils.isEmpty(outputProperties.getString(CPU_NO_OF_PHYSICAL_PROCESSOR))) {
            node.setNoOfCPUs(outputProperties.getString(CPU_NO_OF_PHYSICAL_PROCESSOR));
        }

        if (!StringUtils.isEmpty(outputProperties.getString(CPU_ARCHITECTURE))) {
            node.setCpuArchitecture(outputProperties.getString(CPU_ARCHITECTURE));
        }

        if (!StringUtils.isEmpty(outputProperties.getString(OS_VERSION))) {
            node.setOsVersion(outputProperties.getString(OS_VERSION));
        }

        // The physical CPU count is derived only when both counts are present: values are trimmed
        // and multiplied, so "2" and " 16 " give "32". A non-numeric value throws
        // NumberFormatException out of this method after the fields above have already been set.
        if (!StringUtils.isEmpty(outputProperties.getString(CPU_NUM_OF_FIX_PHYSICAL_PROCESSOR)) &&
                !StringUtils.isEmpty(outputProperties.getString(CPU_NUM_OF_PER_PHYSICAL_PROCESSOR))) {
            String numOfFix = outputProperties.getString(CPU_NUM_OF_FIX_PHYSICAL_PROCESSOR).trim();
            String numOfPer = outputProperties.getString(CPU_NUM_OF_PER_PHYSICAL_PROCESSOR).trim();
            node.setPhysicalNoOfCPUs(String.valueOf(Integer.valueOf(numOfFix) * Integer.valueOf(numOfPer)));
        }

        if (!StringUtils.isEmpty(outputProperties.getString(OS_HARDWARE_TYPE))) {
            node.setHardwareTypeOfBoards(outputProperties.getString(OS_HARDWARE_TYPE));
        }

        return node;
    }

    @Override
    public String toString() {
        return "PhysicalNodeInfo [outputProperties=" + outputProperties + "]";
    }

}
