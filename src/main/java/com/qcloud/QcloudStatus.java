/*
 * Holds two static lookup tables, filled once in the static initializer, that map integer codes to
 * Chinese descriptions. A lookup of a code with no entry returns null from HashMap.get.
 */
package com.qcloud;

import java.util.HashMap;
import java.util.Map;

/**
 * 腾讯所有状态说明
 */
public class QcloudStatus {
    
    /**
     * Keys are -1 through 7 plus 100, so a value such as 8 or 99 has no description.
     */
    public static Map<Integer, String> CODEMAP = new HashMap<Integer, String>();
    
    
    /**
     * Keys are -1, 0 and multiples of 100 from 3000 to 6200, not every multiple.
     */
    public static Map<Integer, String> STATUSMAP = new HashMap<Integer, String>();
    
    static{
        /*last_stat说明，转码过程中的，由status描述*/
        CODEMAP.put(-1, "未上传完成");
        CODEMAP.put(0, "初始化，暂未使用");
        CODEMAP.put(1, "审核不通过，暂未使用");
        CODEMAP.put(2, "正常");
        CODEMAP.put(3, "暂停");
        CODEMAP.put(4, "转码中");
        CODEMAP.put(5, "发布中");
        CODEMAP.put(6, "删除中");
        CODEMAP.put(7, "转码失败");
        CODEMAP.put(100, "已删除");
        
        /*返回结果说明*/
        STATUSMAP.put(-1, "未成功调用");
        STATUSMAP.put(0, "成功");
        // 3000 and every key from 4300 up share one text, so the text cannot tell those codes
        // apart.
        STATUSMAP.put(3000, "接口操作失败");
        STATUSMAP.put(4000, "请求格式错误");
        STATUSMAP.put(4100, "鉴权失败");
        STATUSMAP.put(4200, "请求过期");
        STATUSMAP.put(4300, "接口操作失败");
        STATUSMAP.put(4400, "接口操作失败");
        STATUSMAP.put(4500, "接口操作失败");
        STATUSMAP.put(4600, "接口操作失败");
        STATUSMAP.put(5000, "接口操作失败");
        STATUSMAP.put(5100, "接口操作失败");
        STATUSMAP.put(5300, "接口操作失败");
        STATUSMAP.put(5400, "接口操作失败");
        STATUSMAP.put(5500, "接口操作失败");
        STATUSMAP.put(6000, "接口操作失败");
        STATUSMAP.put(6100, "接口操作失败");
        STATUSMAP.put(6200, "接口操作失败");
    }
    

}
