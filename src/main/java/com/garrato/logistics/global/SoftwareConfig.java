/*
 * String constants naming the private SharedPreferences file and the keys stored in it, such as
 * phone number, password and the iscusadmin flag written after login.
 */
package com.garrato.logistics.global;

public class SoftwareConfig
{

    // shared 存储
    public static final String SP_SOFTCONFIG = "kaka_sharedprefference";
    public static final String PHONE_NUMBER = "phone_number";
    public static final String PASS_WORD = "pass_word";
    public static final String AUTHOR = "author";
    public static final String ISONE = "isone";
    public static final String iscusadmin = "iscusadmin";

}
