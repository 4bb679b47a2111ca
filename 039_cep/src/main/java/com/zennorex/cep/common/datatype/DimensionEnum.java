/*
 * Keeps one process-wide, ordered list of dimension names whose positions serve as slot indexes in
 * RuleMatchContextDimension.
 */
package com.zennorex.cep.common.datatype;

import java.util.ArrayList;
import java.util.List;

import org.wcc.framework.log.AppLogger;

public final class DimensionEnum
{
    
    private static final AppLogger LOG = AppLogger.getInstance(DimensionEnum.class);
    
    private static List<String> dimensions = new ArrayList<String>();
    
    private DimensionEnum()
    {
        super();
    }
    
    public static void setDimensionEnum(List<String> dimParam)
    {
        
        if (null == dimParam || dimParam.isEmpty())
        {
            LOG.error("The dimParam is {}.", dimParam);
            return;
        }
        // Appends rather than replaces, so a second call adds duplicates, and getIndex then
        // returns the first position.
        dimensions.addAll(dimParam);
    }
    
    /**
     * Returns the live list itself, so changes through it affect every user.
     */
    public static List<String> getDimensions()
    {
        return dimensions;
    }
    
    public static int getIndex(String strIndex)
    {
        if (null == strIndex || strIndex.isEmpty())
        {
            LOG.error("The strIndex={}, dimensions={}.", strIndex, dimensions);
            return -1;
        }
        // Gives -1 when the name is absent, the same as for empty input.
        return dimensions.indexOf(strIndex);
    }
    
    public static String getItem(int index)
    {
        if (index < 0)
        {
            LOG.error("getItem input is error!");
            return null;
        }
        // An index at or beyond getSize throws IndexOutOfBoundsException from the list.
        return dimensions.get(index);
    }
    
    public static int getSize()
    {
        return dimensions.size();
    }
}
