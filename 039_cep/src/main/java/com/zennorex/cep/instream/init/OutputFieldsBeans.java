/*
 * Holds the ObjectFieldBean entries of one outputFields element, compares instances by that
 * collection alone, and checks that every entry is present and valid.
 */
package com.zennorex.cep.instream.init;

import java.util.Collection;

public class OutputFieldsBeans
{
    private Collection<ObjectFieldBean> fieldsBeans;
    
    public void setObjectFieldBean(Collection<ObjectFieldBean> fieldsBeans)
    {
        this.fieldsBeans = fieldsBeans;
    }
    
    public Collection<ObjectFieldBean> getObjectFieldBean()
    {
        return fieldsBeans;
    }

    public String toString()
    {
    
        StringBuffer buffer = new StringBuffer();
        buffer.append("field=");
        buffer.append(getObjectFieldBean());
        
        return buffer.toString();
    }

    /**
     * Uses the 31-multiplier scheme over the single field, so a null collection hashes to 31. This
     * agrees with equals, which also treats two null collections as equal.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((fieldsBeans == null) ? 0 : fieldsBeans.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        
        if (null == obj)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        OutputFieldsBeans other = (OutputFieldsBeans) obj;
        if (fieldsBeans == null)
        {
            if (other.fieldsBeans != null)
            {
                return false;
            }
        }
        else if (!fieldsBeans.equals(other.fieldsBeans))
        {
            return false;
        }
        return true;
    }
    
    /**
     * An empty collection fails at once. Otherwise each entry must be non-null and pass its own
     * isFieldBeanValid check, and the first entry that fails ends the loop with false.
     */
    public boolean isOutPutFieldsValid()
    {
        if (fieldsBeans.isEmpty())
        {
            return false;
        }
        
        for (ObjectFieldBean fieldBean : fieldsBeans)
        {
            if (null == fieldBean
                || !fieldBean.isFieldBeanValid())
            {
                return false;
            }
        }
        
        return true;
    }

}
