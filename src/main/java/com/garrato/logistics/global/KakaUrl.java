package com.garrato.logistics.global;

public class KakaUrl
{
    public static final String WEB_SITE = "http://www.freight-service.example";
    public static final String BASE_URL = "http://www.freight-service.example/service/customer.ashx?action=";// 所有基址不变的地址

    public static final String URL_image = "http://www.freight-service.example";// 图片
    public static final String URL_image2 = "http://www.freight-service.example/";// 图片
    public static final String URL_FILE_UPLOAD = "http://www.freight-service.example/service/upload_ajax.ashx";// 文件上传

}
