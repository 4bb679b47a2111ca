/*
 * Command-line entry point that gets an "AES_CBC" crypter from the factory and calls its root-key
 * generation; arguments are ignored.
 */
package com.huawei.bigdata.om.common.utils;

import org.wcc.framework.util.encrypt.Crypter;
import org.wcc.framework.util.encrypt.CrypterFactory;

public class RootKeyGen
{
    public static void main(String[] args)
    {
        Crypter crypter = CrypterFactory.getCrypter("AES_CBC");
      
        // Nothing is printed or returned here, so the run's only effect is whatever genRootKey
        // itself does.
        crypter.genRootKey();
      
    }
}
