/*
 * Appends a string to a named file, creating the file if it is absent; IO failures are logged, not
 * thrown.
 */
package com.zennorex.cep.pmcclient;

import java.io.FileWriter;
import java.io.IOException;

import org.wcc.framework.log.AppLogger;

public final class FileIO
{
    private static final AppLogger LOGGER = AppLogger.getInstance(FileIO.class.getName());
    
    private FileIO()
    {
        
    }
    
    /**
     * Each call opens and closes its own writer using the platform default charset.
     */
    public static void appendMethod(String fileName, String content)
    {
        FileWriter writer = null;
        try
        {
            // 打开一个写文件器，构造函数中的第二个参数true表示以追加形式写文件
            writer = new FileWriter(fileName, true);
            writer.write(content);
        }
        catch (IOException e)
        {
            LOGGER.error("FileIO appendMethod error");
        }
        finally
        {
            try
            {
                // writer stays null when the constructor fails, so there is nothing to close.
                if(null != writer)
                {
                    writer.close(); 
                }
            }
            catch (IOException e)
            {
                LOGGER.error("appendMethod finally close error");
            }
        }
        
    }
}
