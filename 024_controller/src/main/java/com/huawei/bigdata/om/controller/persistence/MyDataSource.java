/*
 * Extends the DBCP2 pooled data source so that the username and password passed in are decrypted
 * with CrypterUtil before the pool stores them.
 */
package com.huawei.bigdata.om.controller.persistence;

import com.huawei.hadoop.security.crypter.CrypterUtil;

import org.apache.commons.dbcp2.BasicDataSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MyDataSource extends BasicDataSource
{
	private static final Logger LOG = LoggerFactory.getLogger(MyDataSource.class);

	/**
	 * 重写此方法，给密码赋值时，将其解密。
	 *
	 * @param password
	 */
    @Override
    public synchronized void setPassword(String password)
    {
        try
        {
            // If decryption throws, the error is logged and the value as passed in is stored
            // unchanged, so the pool still receives a password.
            password = CrypterUtil.decrypt(password);
        }
        catch (Exception e)
        {
            LOG.error("decryptByAesCBC:",e);
        }
        super.setPassword(password);
    }

	/**
	 * 重写此方法，给用户名赋值时，将其解密。
	 *
	 * @param username
	 */
    @Override
    public synchronized void setUsername(String username)
    {
        try
        {
            // Same fallback as for the password: on failure the given username is kept.
            username = CrypterUtil.decrypt(username);
        }
        catch (Exception e)
        {
            LOG.error("decryptByAesCBC:",e);
        }
        super.setUsername(username);
    }

}
