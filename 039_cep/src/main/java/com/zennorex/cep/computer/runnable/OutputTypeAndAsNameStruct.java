package com.zennorex.cep.computer.runnable;

import com.zennorex.cep.common.datatype.OutputItemType;

import java.util.ArrayList;
import java.util.List;

import org.wcc.framework.log.AppLogger;

/**
 *
 * @description: The struct of cep output type and as name
 */
public class OutputTypeAndAsNameStruct {
    
    private static final AppLogger LOG = AppLogger.getInstance(OutputTypeAndAsNameStruct.class);
    
    private String asName;
    
    private List<OutputItemType> outputItemType = new ArrayList<>();

    /**
     * @return the asName
     */
    public String getAsName() {
        return asName;
    }

    /**
     * @param asNameIn the asName to set
     */
    public void setAsName(String asNameIn) {
        // A null or empty name is logged and ignored, so any earlier name is kept.
        if (null == asNameIn || asNameIn.isEmpty()) {
            LOG.error("setAsName input is error!");
            return;
        }
        this.asName = asNameIn;
    }
    
    /**
     * @param outputItemTypeIn the output item types to add
     */
    public void setOutputItemType(List<OutputItemType> outputItemTypeIn) {
        // The types are appended, not replaced, so repeated calls build up one list. A null or
        // empty list is logged and ignored.
        if (null == outputItemTypeIn || outputItemTypeIn.isEmpty()) {
            LOG.error("setOutputItemType input is error!");
            return;
        }
        outputItemType.addAll(outputItemTypeIn);
    }
    
    /**
     * @return the outputItemType
     */
    public List<OutputItemType> getOutputItemType() {
        // This returns the internal list itself, so changes made by a caller show up in this
        // struct.
        return outputItemType;
    }
}
