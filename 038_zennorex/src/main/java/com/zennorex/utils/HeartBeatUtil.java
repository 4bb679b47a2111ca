/*
 * Static validators for heartbeat settings (blank strings, dotted IPv4 text, port numbers and
 * module names) that return booleans instead of throwing, writing messages or stack traces to
 * standard error.
 */
package com.zennorex.utils;

import java.text.Normalizer;

public final class HeartBeatUtil {

  public static void error(String msg){
    System.err.println(msg);
  }

  public static boolean checkIsEmpty(String s) {
    if(null == s || s.trim().isEmpty()) {
      // String is null or contains only white spaces.
      return true;
    }
    return false;
  }

  public static boolean checkIPV4(String ip) {
    // 非NULL校验
    if (null == ip || ip.trim().isEmpty()) {
      return false;
    }

    // 中文逗号和英文逗号，句号都不支持，点号“.”只支持英文
    // 输入格式变更转成NFKC 规则【兼容】（整个字符串要注意全角半角以及各种变形的问题，整体变更）
    ip = Normalizer.normalize(ip, Normalizer.Form.NFKC);

    // 判断是否为*.*.*.*形式,*代表数字
    String reg = "\\d{1,3}"+"+\\."+"\\d{1,3}"+"+\\."+"\\d{1,3}"+"+\\."+"\\d{1,3}";
    // After NFKC, full-width digits and dots become ASCII, so "１９２．１６８．０．１" matches; each part
    // must be one to three digits.
    if (!ip.matches(reg)) {
      return false;
    }

    // 循环校验每一位数字是否符合范围
    int maxNum = 255;
    String[] ips = ip.split("\\.");
    int num = 0;
    for (int i = 0; i < ips.length; i++) {
      // Parts have at most three digits, so parsing cannot overflow; "256" exceeds 255 and fails.
      num = Integer.parseInt(ips[i]);
      if (num > maxNum) {
        return false;
      }
    }

    if(ip.equals("0.0.0.0") || ip.equals("255.255.255.255")) {
      // The unspecified and broadcast addresses are rejected.
      return false;
    }
    return true;
  }

  /**
   * Valid range: 0-65535.
   */
  public static boolean checkPort(String port) {
    if(null == port) {
      return false;
    }
    int maxPort = 65535;
    int minPort = 0;
    int portInt = -1;
    try {
      // A leading sign is accepted, so "+80" gives 80, while values beyond int range fall into the
      // NumberFormatException branch.
      portInt = Integer.parseInt(port);
    } catch (NumberFormatException e) {
      e.printStackTrace();
      System.err.println("[HeartBeat] NumberFormatException: " + e);
      return false;
    } catch (Exception e) {
      e.printStackTrace();
      System.err.println("[HeartBeat] Exception: " + e);
      return false;
    }
    if (portInt < 0 || portInt > maxPort) {
      return false;
    }
    return true;
  }

  public static boolean checkModuleName(String moduleName) {
    // Whitespace-only names fail, the inverse of checkIsEmpty.
    if(null == moduleName || moduleName.trim().isEmpty()) {
      // Null value or empty.
      return false;
    }
    return true;
  }
}
