/*
 * Abstract base for loaders that build a definition object of type T from a directory. Subclasses
 * implement load; ComponentDefLoader.load calls validateDefFolder first so that a bad path fails
 * with COMPONENT_FOLDER_NOT_EXIST.
 */
package com.huawei.bigdata.om.controller.model.reader;

import com.huawei.bigdata.om.controller.exception.OMErrorCode;
import com.huawei.bigdata.om.controller.exception.StackLoadException;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 描述：定义加载父基类 
 *
 */
public abstract class BaseDefLoader<T>
{
    private static final Logger LOG = LoggerFactory.getLogger(BaseDefLoader.class);
    
    /**
     * 校验定义目录，路径是否存在；不存在，则抛异常
     * 
     * @param componentDirectory component
     * @throws StackLoadException when the folder not exist
     */
    public void validateDefFolder(File componentDirectory)
        throws StackLoadException
    {
        // A path that exists but points to a regular file fails here too, not only a missing one.
        if (componentDirectory == null || !componentDirectory.isDirectory())
        {
            // Logs an empty path when the argument is null, so building the message never
            // dereferences it.
            LOG.error("Definition path {} cannot be found.", componentDirectory != null
                                                             ? componentDirectory.getPath() : "");
            throw new StackLoadException(OMErrorCode.COMPONENT_FOLDER_NOT_EXIST);
        }
    }
    
    /**
     * 加载组件/服务定义 
     * @param componentDirectory 定义目录
     * @return 加载结果
     * @throws StackLoadException 加载异常
     */
    public abstract T load(File componentDirectory)
        throws StackLoadException;
    
}
