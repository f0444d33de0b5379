package com.qcloud.Module;

/**
 * 点播API模块, 除上传外的点播接口均通过该模块调用.
 */
public class VodApi extends Base {

    public VodApi() {
        serverHost = "vod.api.qcloud.com";
    }

}
