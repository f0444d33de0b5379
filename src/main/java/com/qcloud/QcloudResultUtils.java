package com.qcloud;

/**
 * 腾讯接口返回结果实体
 */
public class QcloudResultUtils {
    
     
}
