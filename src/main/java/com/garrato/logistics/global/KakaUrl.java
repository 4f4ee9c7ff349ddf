/*
 * Server address constants. The site root comes from the freight.site system property or a
 * built-in default, and every other URL is that root plus a fixed suffix.
 */
package com.garrato.logistics.global;

public class KakaUrl
{
    public static final String WEB_SITE = System.getProperty("freight.site", "https://www.freight-service.example");
    public static final String BASE_URL = WEB_SITE + "/service/customer.ashx?action=";// 所有基址不变的地址

    public static final String URL_image = WEB_SITE;// 图片
    public static final String URL_image2 = WEB_SITE + "/";// 图片
    public static final String URL_FILE_UPLOAD = WEB_SITE + "/service/upload_ajax.ashx";// 文件上传

}
