/*
 * Public static int settings: codes 0 and 1 and an interval of 10.
 */
package com.mibelix.define;

public class CommonDefine {
    public static int CARDING = 0;
    /** 审核 */
    public static int APPROVAL = 1;
    /** 刷新间隔 */
    public static int REFRESH_INTETVAL = 10;
}
