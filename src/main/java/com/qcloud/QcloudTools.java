/*
 * Wraps video-on-demand API calls behind one configuration object loaded from the classpath: a
 * packaged defaults file is read first, then an optional custom file overrides matching keys. Each
 * operation checks its arguments, builds a sorted TreeMap of request parameters with indexed keys
 * such as "tags.1" or "pullset.0.fileId", gets a QcloudApiModuleCenter built from getConfig, and
 * returns the raw result string of module.call. The chunked upload loops on server responses,
 * moving its offset forward until a response flags completion or reports an error. The constructor
 * loads prop before getConfig or any operation reads it, and reload replaces it.
 */
package com.qcloud;

import com.qcloud.Module.Base;
import com.qcloud.Module.Vod;
import com.qcloud.Module.VodApi;
import com.qcloud.Utilities.Json.JSONObject;
import com.qcloud.Utilities.SHA1;
import com.qcloud.Utilities.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.TreeMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 调用腾讯云点播API的工具类. </br>
 * 配置参数从默认配置文件及自定义配置文件(qcloud.properties)中加载.
 */
public class QcloudTools {

    /**
     * 日志记录器
     */
    public static Log logger = LogFactory.getLog(QcloudTools.class);

    /** 程序预设的参数配置文件. */
    private String PROPERTIES_DEFAULT_FILE = "qcloud.default.properties";

    /** 自定义的参数配置文件, 该文件的属性会覆盖默认配置里相同属性的属性值. */
    private String PROPERTIES_FILE = "/qcloud.properties";

    /** qcloud实例. */
    static QcloudTools _self = null;

    /** 配置参数. */
    Properties prop = null;

    /**
     * 创建工具实例, 并加载参数配置文件.
     */
    public QcloudTools() {
        // Loading here makes prop non-null before methods such as getConfig and the upload read
        // the field directly rather than through getProp.
        getProp();
    }

    /**
     * 获取腾讯云的工具实例.
     * 
     * @return qcloud实例.
     */
    public static QcloudTools getInstance() {
        // Lazily creates the shared instance on first use; the constructor loads the configuration,
        // which getConfig reads directly.
        if (_self == null) {
            _self = new QcloudTools();
        }
        return _self;
    }

    /**
     * 重新加载参数配置文件.
     */
    public void reload() {
        // Clearing prop first is what forces getProp to rebuild; without it the cached object
        // would be returned unchanged. A new Properties object is created, so callers still
        // holding the previous one keep the old values.
        prop = null;
        getProp();
    }

    /**
     * 获取参数配置对象实例.
     * 
     * @return 参数配置对象
     */
    public Properties getProp() {
        // Once built, the same Properties object is returned on every call until reload clears it.
        if (prop != null) {
            return prop;
        }
        prop = new Properties();
        try {
            /*
             * -------------------默认配置-------------------
             */
            InputStream defaults = getClass().getResourceAsStream(PROPERTIES_DEFAULT_FILE);
            // The defaults name has no leading slash, so Class.getResourceAsStream resolves it
            // relative to this class's package directory, while the custom name beginning with "/"
            // is looked up from the classpath root.
            prop.load(defaults);
            defaults.close();

            /*
             * -------------------自定义配置-------------------
             */
            InputStream is = getClass().getResourceAsStream(PROPERTIES_FILE);

            // The custom file is optional; when it is absent only the defaults remain. Its keys
            // are copied over one by one, so a key found in both files takes the custom value and
            // keys found only in the defaults survive, e.g. Qcloud.classId defined in both ends up
            // with the custom value.
            if (is != null) {
                Properties custom = new Properties();
                custom.load(is);
                is.close();
                Enumeration<?> e = custom.propertyNames();
                while (e.hasMoreElements()) {
                    // Prefixing "" turns each enumerated name into a String for the lookup, and
                    // custom.get copies the stored value as is.
                    String key = "" + e.nextElement();
                    prop.put(key, custom.get(key));
                }
            }

        } catch (IOException e) {
            // The I/O error is logged and not rethrown, so the caller gets whatever entries were
            // loaded before the failure instead of an exception.
            e.printStackTrace();
            logger.error(e);
        }

        return prop;
    }

    /**
     * 获取腾讯云模块配置的参数.
     * 
     * @return 腾讯云模块配置参数对象.
     */
    public TreeMap<String, Object> getConfig() {
        // A fresh map is built on each call from the four Qcloud.* properties, renamed to the keys
        // QcloudApiModuleCenter receives; a property that is missing becomes a null value under
        // its key.
        TreeMap<String, Object> config = new TreeMap<String, Object>();
        config.put("SecretId", prop.get("Qcloud.SecretId"));
        config.put("SecretKey", prop.get("Qcloud.SecretKey"));
        config.put("RequestMethod", prop.get("Qcloud.RequestMethod"));
        config.put("DefaultRegion", prop.get("Qcloud.DefaultRegion"));
        return config;
    }

    /**
     * 從文件中獲取模塊前置中心.
     * 
     * @param base Module的實例對象
     * @return 模塊前置中心
     */
    public QcloudApiModuleCenter getModuleFromProperties(Base base) {
        // Each call creates a new module center from the current configuration, so a reload
        // affects only calls made after it.
        return new QcloudApiModuleCenter(base, getConfig());
    }

    /**
     * 從指定的配置信息中獲取模塊前置中心.
     * 
     * @param base Module的實例對象
     * @param prop 用户指定的配置信息
     * @return 模塊前置中心
     */
    public QcloudApiModuleCenter getModuleFromProperties(Base base, Properties prop) {
        // Same key mapping as getConfig, but read from the caller's Properties, so the loaded
        // configuration is not consulted at all.
        TreeMap<String, Object> config = new TreeMap<String, Object>();
        config.put("SecretId", prop.get("Qcloud.SecretId"));
        config.put("SecretKey", prop.get("Qcloud.SecretKey"));
        config.put("RequestMethod", prop.get("Qcloud.RequestMethod"));
        config.put("DefaultRegion", prop.get("Qcloud.DefaultRegion"));
        return new QcloudApiModuleCenter(base, config);
    }

    /**
     * 從指定的配置參數中獲取模塊前置中心.
     * 
     * @param base Module的實例對象
     * @param config 用户指定的配置參數
     * @return 模塊前置中心
     */
    public QcloudApiModuleCenter getModuleFromProperties(Base base, TreeMap<String, Object> config) {

        // The map is handed over unchanged; the other overloads supply the keys SecretId,
        // SecretKey, RequestMethod and DefaultRegion.
        return new QcloudApiModuleCenter(base, config);
    }

    /**
     * 分片上传视频文件.
     * 
     * @param fileToUpload 待上传的视频文件
     * @param fileNameOfQcloud 上传后存储的文件名, 为空时使用本地文件名
     * @param classId 文件所属分类id, 为空时使用配置项Qcloud.classId
     * @return xml/json格式结果字符串, 上传中出现异常时为 code -1 (未成功调用) 的json结果。
     * @throws RuntimeException 上传的文件不存在时抛异常.
     */
    public String multipartUploadVodFile0(File fileToUpload, String fileNameOfQcloud, String classId) {
        // Only an existing regular file passes; directories are rejected. This check sits outside
        // the try, so it reaches the caller, while later failures are logged and answered with
        // code -1.
        if (!fileToUpload.exists() || !fileToUpload.isFile()) {
            throw new RuntimeException("上传的文件不存在.");
        }

        // The upload uses the Vod module, while every other operation here uses VodApi.
        QcloudApiModuleCenter module = getModuleFromProperties(new Vod());

        String result = null;

        try {
            // fileName holds the local path: it is hashed, it gives the extension and it is sent
            // as the "file" parameter, while the name sent as "fileName" is fileNameOfQcloud.
            final long fileSize = fileToUpload.length();
            final String fileName = fileToUpload.getPath();
            final String fileSHA1 = SHA1.fileNameToSHA(fileName);
            // The extension is the text after the last dot of the whole path; with no dot
            // lastIndexOf returns -1 and the whole path becomes fileType, so "/data/clip.mp4"
            // gives "mp4" but "/data/clip" gives "/data/clip".
            final int lastIndex = fileName.lastIndexOf(".");
            final String fileType = fileName.substring(lastIndex + 1);

            if (StringUtils.isEmpty(classId)) {
                // Falls back to the configured Qcloud.classId, and to "0" when that property is
                // also absent.
                classId = prop.getProperty("Qcloud.classId", "0");
            }

            if (StringUtils.isEmpty(fileNameOfQcloud)) {
                fileNameOfQcloud = fileToUpload.getName();
            }

            // Every chunk request carries this fixed tag under the key tags.0.
            String tagName = "示例标签";

            // The first request sends 512 KiB (524288 bytes); each later request sends at most 50
            // MiB (52428800 bytes).
            int fixDataSize = 50 * 1024 * 1024;
            int firstDataSize = (1024 * 512);

            int tmpDataSize = firstDataSize;
            // remainderSize starts at the full length, so a zero-length file skips the loop and
            // result stays null.
            long remainderSize = fileSize;
            int tmpOffset = 0;

            while (remainderSize > 0) {
                // A new map is built for each chunk: all file-level fields repeat in every
                // request, and only dataSize and offset change between them.
                TreeMap<String, Object> params = new TreeMap<String, Object>();
                params.put("fileSha", fileSHA1);
                params.put("fileType", fileType);
                params.put("fileName", fileNameOfQcloud);
                params.put("fileSize", fileSize);
                params.put("dataSize", tmpDataSize);
                params.put("offset", tmpOffset);
                params.put("classId", classId);

                params.put("tags.0", tagName);
                params.put("file", fileName);

                // These three flags come straight from configuration and are null when the keys
                // are missing; unlike multiPullVodFile, no "0" default is applied.
                params.put("isTranscode", prop.get("MultipartUploadVodFile.params.isTranscode"));
                params.put("isScreenshot", prop.get("MultipartUploadVodFile.params.isScreenshot"));
                params.put("isWatermark", prop.get("MultipartUploadVodFile.params.isWatermark"));
                result = module.call("MultipartUploadVodFile", params);
                logger.debug("fileName:" + fileName + ",上传结果：" + result);
                JSONObject json_result = new JSONObject(result);
                // getInt throws if the response has no code, which the catch below turns into the
                // code -1 result.
                int code = json_result.getInt("code");
                // 返回-3002时从头重新上传
                if (code == -3002) {
                    // Starts over with the first chunk size at offset 0; remainderSize is left as
                    // it was, so the loop continues with the whole upload again.
                    tmpDataSize = firstDataSize;
                    tmpOffset = 0;
                    continue;
                } else if (code != 0) {
                    // Any other non-zero code ends the loop, and that response is what the method
                    // returns.
                    break;
                }

                int flag = json_result.getInt("flag");

                // flag 1 marks the upload as complete; the fileId is logged and the loop ends with
                // this response as result.
                if (flag == 1) {
                    String fileId = json_result.getString("fileId");
                    logger.debug(fileId);
                    break;
                }

                // The next offset is taken from the server response rather than from adding the
                // sent size, so the server decides where the next chunk starts.
                tmpOffset = Integer.parseInt(json_result.getString("offset"));

                // Example for a 62914560-byte file: if the server reports offset 524288, the
                // remainder 62390272 exceeds 50 MiB, so 52428800 bytes go next; a reported offset
                // of 52953088 leaves 9961472, which is sent whole. A remainder of zero or less
                // ends the loop.
                remainderSize = fileSize - tmpOffset;

                if (fixDataSize < remainderSize) {
                    tmpDataSize = fixDataSize;
                } else {
                    // The cast stays within int range because this branch runs only when the
                    // remainder is at most fixDataSize.
                    tmpDataSize = (int) remainderSize;
                }
            }
        } catch (Exception e) {
            // Any failure inside the try, such as hashing, I/O, JSON parsing or a missing field,
            // becomes a JSON string with code -1 and the exception text as its message.
            e.printStackTrace();
            logger.error(e);
            result = new JSONObject().put("code", -1).put("message", "" + e).toString();
        }
        return result;
    }

    /**
     * 上传视频文件, 并返回视频ID.
     * 
     * @param fileToUpload 待上传的视频文件
     * @param fileNameOfQcloud 上传后存储的文件名, 为空时使用本地文件名
     * @param classId 文件所属分类id, 为空时使用配置项Qcloud.classId
     * @return 视频ID, 上传失败时为"0"
     * @throws RuntimeException 上传的文件不存在时抛异常.
     */
    public String multipartUploadVodFile(File fileToUpload, String fileNameOfQcloud, String classId) {
        // The result of multipartUploadVodFile0 is parsed again here only to pick out code, flag
        // and fileId.
        String result = multipartUploadVodFile0(fileToUpload, fileNameOfQcloud, classId);
        JSONObject json_result = new JSONObject(result);
        int code = json_result.getInt("code");

        int flag = json_result.optInt("flag");

        // Returns "0" unless the final response has code 0 and flag 1. A failed response may carry
        // no flag.
        return code == 0 && flag == 1 ? json_result.getString("fileId") : "0";
    }

    /**
     * 上传视频文件, 并返回视频ID.
     * 
     * @param fileToUpload 待上传的视频文件
     * @param fileNameOfQcloud 上传后存储的文件名, 为空时使用本地文件名
     * @return 视频ID, 上传失败时为"0"
     * @throws RuntimeException 上传的文件不存在时抛异常.
     */
    public String multipartUploadVodFile(File fileToUpload, String fileNameOfQcloud) {
        // A null classId makes the upload fall back to Qcloud.classId.
        return multipartUploadVodFile(fileToUpload, fileNameOfQcloud, null);
    }

    /**
     * 上传视频文件, 并返回视频ID.
     * 
     * @param fileToUpload 待上传的视频文件
     * @return 视频ID, 上传失败时为"0"
     */
    public String multipartUploadVodFile(File fileToUpload) {
        // Passing the local file name gives the same stored name that an empty fileNameOfQcloud
        // would.
        return multipartUploadVodFile(fileToUpload, fileToUpload.getName());
    }

    /**
     * 上传视频文件, 并返回视频ID.
     * 
     * @param filePath 视频文件的路径
     * @return 视频ID, 上传失败时为"0"
     */
    public String multipartUploadVodFile(String filePath) {
        File fileToUpload = new File(filePath);
        return multipartUploadVodFile(fileToUpload, fileToUpload.getName());
    }

    /**
     * 上传视频文件, 并返回接口结果.
     * 
     * @param filePath 视频文件的路径
     * 
     * @return json格式结果字符串。
     */
    public String multipartUploadVodFileJson(String filePath) {
        File fileToUpload = new File(filePath);
        // Both the stored name and the class are left null so their fallbacks apply, and the last
        // response is returned whole instead of only the file id.
        return multipartUploadVodFile0(fileToUpload, null, null);
    }

    /**
     * 创建视频文件的标签.
     * 
     * @param fileId 视频文件ID
     * @param tags 创建的标签
     * @return 接口调用结果拼装的xml/json格式结果字符串。
     * @throws Exception 接口调用异常
     */
    public String createVodTags(String fileId, String... tags) throws Exception {
        // Arguments are checked before any module is created, so bad input throws without a call
        // being made.
        if (StringUtils.isEmpty(fileId)) {
            throw new RuntimeException("fileId为空，请确认！");
        }
        if (tags == null || tags.length < 1) {
            throw new RuntimeException("tags为空,请确认！");
        }

        QcloudApiModuleCenter module = getModuleFromProperties(new VodApi());

        TreeMap<String, Object> params = new TreeMap<String, Object>();
        params.put("fileId", fileId);
        // Tags are numbered from 1: tags "a" and "b" are sent as tags.1=a and tags.2=b.
        for (int index = 1; index <= tags.length; index++) {
            params.put("tags." + index, tags[index - 1]);
        }

        String result = module.call("CreateVodTags", params);

        logger.info(result);
        return result;
    }

    /**
     * 删除视频文件的标签.
     * 
     * @param fileId 视频文件ID
     * @param tags 删除的标签
     * @return 接口调用结果拼装的xml/json格式结果字符串。
     * @throws Exception 接口调用异常
     */
    public String deleteVodTags(String fileId, String... tags) throws Exception {
        TreeMap<String, Object> params = new TreeMap<String, Object>();

        if (StringUtils.isEmpty(fileId)) {
            throw new RuntimeException("fileId为空，请确认！");
        }

        if (tags == null || tags.length < 1) {
            throw new RuntimeException("tags为空,请确认！");
        }

        params.put("fileId", fileId);
        // Same numbering from 1 as createVodTags.
        for (int index = 1; index <= tags.length; index++) {
            params.put("tags." + index, tags[index - 1]);
        }

        QcloudApiModuleCenter module = getModuleFromProperties(new VodApi());

        String result = module.call("DeleteVodTags", params);
        logger.info(result);
        return result;
    }

    /**
     * 在腾讯云中创建新的视频分类.
     * 
     * @param className 新创建类目的名称
     * @return 接口调用结果拼装的xml/json格式结果字符串。
     * @throws Exception 接口调用异常
     */
    public String createClass(String className) throws Exception {
        TreeMap<String, Object> params = new TreeMap<String, Object>();

        if (StringUtils.isEmpty(className)) {
            throw new RuntimeException("className为空，请确认！");
        }
        params.put("className", className);

        QcloudApiModuleCenter module = getModuleFromProperties(new VodApi());

        String result = module.call("CreateClass", params);
        logger.info(result);
        return result;
    }

    /**
     * 删除视频分类
     * 
     * @param classId 视频分类Id
     * @return 接口调用结果拼装的xml/json格式结果字符串。
     * @throws Exception 接口调用异常
     */
    public String deleteClass(Integer classId) throws Exception {
        TreeMap<String, Object> params = new TreeMap<String, Object>();

        // Null and negative ids are rejected; zero is accepted.
        if (classId == null || classId < 0) {
            throw new RuntimeException("classId为空，请确认！");
        }

        params.put("classId", classId);
        QcloudApiModuleCenter module = getModuleFromProperties(new VodApi());
        String result = module.call("DeleteClass", params);
        logger.info(result);
        return result;
    }

    /**
     * 查询视频分类信息
     * 
     * @param classId 视频分类Id
     * @return 接口调用结果拼装的xml/json格式结果字符串。
     * @throws Exception 接口调用异常
     */
    public String describeClass(Integer classId) throws Exception {
        // Only null is rejected here; a negative id is sent as given.
        if (classId == null) {
            throw new RuntimeException("classId为空，请确认！");
        }
        TreeMap<String, Object> params = new TreeMap<String, Object>();

        params.put("classId", classId);

        QcloudApiModuleCenter module = getModuleFromProperties(new VodApi());
        String result = module.call("DescribeClass", params);

        logger.info(result);
        return result;
    }

    /**
     * 获取账号下特定一批视频文件的信息列表
     * 
     * @param fileIds 视频ID数组
     * @param pageNo 页码, 为空或负数时取1
     * @param pageSize 查询每页的大小, 限制在10到100之间
     * @param fromDate 开始日期
     * @param toDate 结束日期
     * @param classId 视频分类Id
     * @param status 视频状态
     * @param orderby 排序方式
     * @return 接口调用结果拼装的xml/json格式结果字符串。
     * @throws Exception 接口调用异常
     */
    public String describeVodInfo(String[] fileIds, Integer pageNo, Integer pageSize, String fromDate, String toDate, Integer classId, Integer status,
            Integer orderby) throws Exception {
        TreeMap<String, Object> params = new TreeMap<String, Object>();

        // A null or negative page number becomes 1; 0 passes the check and is sent unchanged.
        if (pageNo != null && pageNo >= 0) {
            params.put("pageNo", pageNo);
        } else {
            params.put("pageNo", 1);
        }

        // pageSize is clamped: 5 becomes 10, 250 becomes 100, 30 stays, and null leaves the
        // parameter out entirely.
        if (pageSize != null) {
            if (pageSize < 10) {
                pageSize = 10;
            }

            if (pageSize > 100) {
                pageSize = 100;
            }
            params.put("pageSize", pageSize);
        }

        if (StringUtils.isNotEmpty(fromDate)) {
            params.put("from", fromDate);
        }

        if (StringUtils.isNotEmpty(toDate)) {
            params.put("to", toDate);
        }

        // A null or negative status, orderby or classId is left out of the request rather than
        // sent.
        if (status != null && status >= 0) {
            params.put("status", status);
        }

        if (orderby != null && orderby >= 0) {
            params.put("orderby", orderby);
        }

        if (classId != null && classId >= 0) {
            params.put("classId", classId);
        }

        // File ids are numbered from 1, so {"x","y"} becomes fileIds.1=x and fileIds.2=y.
        if (fileIds != null && fileIds.length > 0) {
            for (int index = 0; index < fileIds.length; index++) {
                params.put("fileIds." + (index + 1), fileIds[index]);
            }
        }

        QcloudApiModuleCenter module = getModuleFromProperties(new VodApi());
        String result = module.call("DescribeVodInfo", params);
        logger.info(result);
        return result;
    }

    /**
     * 获取一批视频文件的信息列表.
     * 
     * @param fileIds 视频ID数组
     * @return 接口调用结果拼装的xml/json格式结果字符串。
     * @throws Exception 接口调用异常
     */
    public String describeVodInfo(String[] fileIds) throws Exception {
        return describeVodInfo(fileIds, null, null, null, null, null, null, null);
    }

    /**
     * 获取单个视频文件的信息.
     * 
     * @param fileId 需要查询的文件ID
     * @return 接口调用结果拼装的xml/json格式结果字符串。
     * @throws Exception 接口调用异常
     */
    public String describeVodInfo(String fileId) throws Exception {
        // A null fileId yields a one-element array holding null, so fileIds.1 is put with a null
        // value.
        return describeVodInfo(new String[] { fileId }, null, null, null, null, null, null, null);
    }

    /**
     * 获取账号下视频文件的信息列表.
     * 
     * @return 接口调用结果拼装的xml/json格式结果字符串。
     * @throws Exception 接口调用异常
     */
    public String describeVodInfo() throws Exception {
        // With every argument null, the only parameter sent is pageNo=1.
        return describeVodInfo(null, null, null, null, null, null, null, null);
    }

    /**
     * 获取视频文件的播放地址信息
     * 
     * @param fileId 视频文件ID
     * @return 接口调用结果拼装的xml/json格式结果字符串。
     * @throws Exception 接口调用异常
     */
    public String describeVodPlayUrls(String fileId) throws Exception {
        if (StringUtils.isEmpty(fileId)) {
            throw new RuntimeException("fileId为空，请确认！");
        }

        TreeMap<String, Object> params = new TreeMap<String, Object>();
        params.put("fileId", fileId);

        QcloudApiModuleCenter module = getModuleFromProperties(new VodApi());
        String result = module.call("DescribeVodPlayUrls", params);

        logger.info(result);
        return result;
    }

    /**
     * 为视频文件截图
     * 
     * @param fileIds 视频文件ID
     * @return 接口调用结果拼装的xml/json格式结果字符串。
     * @throws Exception 接口调用异常
     */
    public String createScreenShot(String[] fileIds) throws Exception {
        if (fileIds == null || fileIds.length < 1) {
            throw new RuntimeException("fileIds为空，请确认！");
        }

        TreeMap<String, Object> params = new TreeMap<String, Object>();

        for (int index = 0; index < fileIds.length; index++) {
            // Indexes here start at 0 (pullset.0.fileId), unlike multiPullVodFile, which starts at
            // 1.
            params.put("pullset." + index + ".fileId", fileIds[index]);
        }

        QcloudApiModuleCenter module = getModuleFromProperties(new VodApi());
        String result = module.call("CreateScreenShot", params);

        logger.info(result);
        return result;
    }

    /**
     * 修改视频文件所属的分类.
     * 
     * @param fileId 视频文件ID
     * @param classId 视频所要移动的文件夹ID
     * @return 接口调用结果拼装的xml/json格式结果字符串。
     * @throws Exception 接口调用异常
     */
    public String modifyVodClass(String fileId, Integer classId) throws Exception {
        if (StringUtils.isEmpty(fileId)) {
            throw new RuntimeException("fileId为空，请确认！");
        }
        if (classId == null || classId < 0) {
            throw new RuntimeException("classId为空，请确认！");
        }

        TreeMap<String, Object> params = new TreeMap<String, Object>();

        params.put("fileId", fileId);
        params.put("classId", classId);

        QcloudApiModuleCenter module = getModuleFromProperties(new VodApi());
        String result = module.call("ModifyVodClass", params);
        logger.info(result);
        return result;
    }

    /**
     * 修改视频文件的属性信息
     * 
     * @param fileId 视频文件ID
     * @param fileName 视频文件名称
     * @param fileIntro 视频文件简介
     * @param classId 视频分类Id
     * @return 接口调用结果拼装的xml/json格式结果字符串。
     * @throws Exception 接口调用异常
     */
    public String modifyVodInfo(String fileId, String fileName, String fileIntro, Integer classId) throws Exception {
        if (StringUtils.isEmpty(fileId)) {
            throw new RuntimeException("fileId为空，请确认！");
        }
        TreeMap<String, Object> params = new TreeMap<String, Object>();
        params.put("fileId", fileId);

        // Only non-empty fields are sent, so when all are empty or null the request carries fileId
        // alone.
        if (StringUtils.isNotEmpty(fileName)) {
            params.put("fileName", fileName);
        }

        if (StringUtils.isNotEmpty(fileIntro)) {
            params.put("fileIntro", fileIntro);
        }

        if (classId != null && classId >= 0) {
            params.put("classId", classId);
        }

        QcloudApiModuleCenter module = getModuleFromProperties(new VodApi());
        String result = module.call("ModifyVodInfo", params);
        logger.info(result);
        return result;
    }

    /**
     * 修改视频播放状态, 播放或停播
     * 
     * @param fileId 待修改的视频文件id
     * @param playStatus 状态值
     * @return 接口调用结果拼装的xml/json格式结果字符串。
     * @throws Exception 接口调用异常
     */
    public String setVodPlayStatus(String fileId, Integer playStatus) throws Exception {
        if (StringUtils.isEmpty(fileId)) {
            throw new RuntimeException("fileId为空，请确认！");
        }

        TreeMap<String, Object> params = new TreeMap<String, Object>();

        params.put("fileId", fileId);
        // A null or negative status is left out, so the request then carries only fileId.
        if (playStatus != null && playStatus >= 0) {
            params.put("playStatus", playStatus);
        }

        QcloudApiModuleCenter module = getModuleFromProperties(new VodApi());
        String result = module.call("SetVodPlayStatus", params);
        logger.info(result);
        return result;
    }

    /**
     * 批量修改视频的播放状态
     * 
     * @param fileIds 视频文件ID
     * @param playStatus 需设置的视频播放状态
     * @param isPushCDN 是否推送CDN
     * @return 接口调用结果拼装的xml/json格式结果字符串。
     * @throws Exception 接口调用异常
     */
    public String multiSetVodPlayStatus(String[] fileIds, Integer[] playStatus, Integer[] isPushCDN) throws Exception {
        if (fileIds == null || fileIds.length < 1) {
            throw new RuntimeException("fileIds为空，请确认！");
        }

        if (playStatus == null || playStatus.length < 1) {
            throw new RuntimeException("playStatus为空，请确认！");
        }

        if (isPushCDN == null || isPushCDN.length < 1) {
            throw new RuntimeException("isPushCDN为空，请确认！");
        }

        // playStatus and isPushCDN may be longer than fileIds, and their extra elements are
        // ignored; only shorter arrays are rejected.
        if (fileIds.length > playStatus.length || fileIds.length > isPushCDN.length) {
            throw new RuntimeException("参数长度不一致，请确认！");
        }

        TreeMap<String, Object> params = new TreeMap<String, Object>();
        for (int index = 0; index < fileIds.length; index++) {
            params.put("pullset." + index + ".fileId", fileIds[index]);
            params.put("pullset." + index + ".playStatus", playStatus[index]);
            params.put("pullset." + index + ".isPushCDN", isPushCDN[index]);
        }

        QcloudApiModuleCenter module = getModuleFromProperties(new VodApi());
        String result = module.call("MultiSetVodPlayStatus", params);
        logger.info(result);
        return result;
    }

    /**
     * 删除视频文件
     * 
     * @param fileId 视频文件ID
     * @param priority 删除视频的优先级, 取值0到2, 其他值按0处理
     * @return 接口调用结果拼装的xml/json格式结果字符串。
     * @throws Exception 接口调用异常
     */
    public String deleteVodFile(String fileId, Integer priority) throws Exception {
        if (StringUtils.isEmpty(fileId)) {
            throw new RuntimeException("fileId为空，请确认！");
        }

        // Example: null, -1 or 5 all become 0, while 2 is sent unchanged.
        if (priority == null || priority < 0 || priority > 2) {
            priority = 0;
        }

        TreeMap<String, Object> params = new TreeMap<String, Object>();

        params.put("fileId", fileId);
        params.put("priority", priority);

        QcloudApiModuleCenter module = getModuleFromProperties(new VodApi());
        String result = module.call("DeleteVodFile", params);
        logger.info(result);
        return result;
    }

    /**
     * 批量拉取视频文件到腾讯云,单视频
     * 
     * @param url 视频源url地址
     * @param fileName 视频文件名称
     * @param classId 文件所属分类Id
     * @param notifyUrl 通知接收的URL地址
     * @param tags 视频标签
     * @return 接口调用结果拼装的xml/json格式结果字符串。
     * @throws Exception 接口调用异常
     */
    public String multiPullVodFile(String url, String fileName, String classId, String notifyUrl, String tags) throws Exception {
        // Single values are wrapped in one-element arrays, so the batch form builds the single
        // entry pullset.1.*.
        String[] urls = { url };
        String[] fileNames = { fileName };
        String[] classIds = { classId };
        return multiPullVodFile(urls, fileNames, classIds, notifyUrl, tags);
    }

    /**
     * 批量拉取视频文件到腾讯云
     * 
     * @param urls 视频源url地址
     * @param fileNames 视频文件名称
     * @param classIds 文件所属分类Id
     * @param notifyUrl 通知接收的URL地址
     * @param tags 视频标签
     * @return 接口调用结果拼装的xml/json格式结果字符串。
     * @throws Exception 接口调用异常
     */
    public String multiPullVodFile(String[] urls, String[] fileNames, String[] classIds, String notifyUrl, String tags) throws Exception {
        if (urls == null || urls.length < 1) {
            throw new RuntimeException("urls为空，请确认！");
        }

        if (fileNames == null || fileNames.length < 1) {
            throw new RuntimeException("fileNames为空，请确认！");
        }

        // fileNames and classIds may be longer than urls, and entries past urls.length are
        // ignored; only shorter arrays are rejected.
        if (urls.length > fileNames.length || urls.length > classIds.length) {
            throw new RuntimeException("参数长度不一致，请确认！");
        }

        TreeMap<String, Object> params = new TreeMap<String, Object>();

        for (int index = 0; index < urls.length; index++) {
            // Entries are numbered from 1, so the second url becomes pullset.2.url.
            params.put("pullset." + (index + 1) + ".url", urls[index]);
            params.put("pullset." + (index + 1) + ".fileName", fileNames[index]);
            params.put("pullset." + (index + 1) + ".classId", classIds[index]);

            // A notifyUrl is repeated on every entry and also switches isReport on; tags are
            // likewise added to every entry.
            if (StringUtils.isNotEmpty(notifyUrl)) {
                params.put("pullset." + (index + 1) + ".notifyUrl", notifyUrl);
                params.put("pullset." + (index + 1) + ".isReport", 1);
            }
            if (StringUtils.isNotEmpty(tags)) {
                params.put("pullset." + (index + 1) + ".tags", tags);
            }

            // Reads the same MultipartUploadVodFile.params.* keys as the upload, but here each
            // defaults to "0" when absent.
            params.put("pullset." + (index + 1) + ".isTranscode", prop.getProperty("MultipartUploadVodFile.params.isTranscode", "0"));
            params.put("pullset." + (index + 1) + ".isScreenshot", prop.getProperty("MultipartUploadVodFile.params.isScreenshot", "0"));
            params.put("pullset." + (index + 1) + ".isWatermark", prop.getProperty("MultipartUploadVodFile.params.isWatermark", "0"));
        }

        QcloudApiModuleCenter module = getModuleFromProperties(new VodApi());
        // Unlike the other operations, this result is returned without being logged.
        return module.call("MultiPullVodFile", params);
    }

}
