package com.qcloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.qcloud.Module.Vod;
import com.qcloud.Module.VodApi;
import com.qcloud.Utilities.SHA1;
import com.qcloud.Utilities.Json.JSONArray;
import com.qcloud.Utilities.Json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Random;
import java.util.TreeMap;

import org.junit.Test;

/**
 * QcloudTools 各项功能的测试, 调用本机的点播替身服务 stubs/VodServer.java.
 */
public class QcloudToolsTest {

    QcloudTools qt = QcloudTools.getInstance();

    /** 生成指定大小的随机内容视频文件. */
    static File video(int size) throws Exception {
        byte[] data = new byte[size];
        new Random().nextBytes(data);
        File file = File.createTempFile("vod", ".mp4");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file;
    }

    /** 查询单个视频的信息. */
    static JSONObject info(String fileId) throws Exception {
        JSONObject result = new JSONObject(QcloudTools.getInstance().describeVodInfo(fileId));
        assertEquals(1, result.getInt("totalCount"));
        return result.getJSONArray("fileSet").getJSONObject(0);
    }

    static JSONObject ok(String result) {
        JSONObject json = new JSONObject(result);
        assertEquals(result, 0, json.getInt("code"));
        return json;
    }

    @Test
    public void customPropertiesOverrideDefaultsAndFeedEveryModuleForm() throws Exception {
        Properties prop = qt.getProp();
        assertEquals("stand-in-id", prop.getProperty("Qcloud.SecretId"));
        assertEquals("0", prop.getProperty("Qcloud.classId"));
        qt.reload();
        assertNotSame(prop, qt.getProp());
        assertEquals("stand-in-key", qt.getConfig().get("SecretKey"));

        int classId = ok(qt.createClass("配置")).getInt("newClassId");
        TreeMap<String, Object> params = new TreeMap<String, Object>();
        params.put("classId", classId);
        Properties post = new Properties();
        post.putAll(prop);
        post.setProperty("Qcloud.RequestMethod", "POST");
        ok(qt.getModuleFromProperties(new VodApi()).call("DescribeClass", params));
        ok(qt.getModuleFromProperties(new VodApi(), post).call("DescribeClass", params));
        assertEquals("配置", ok(qt.getModuleFromProperties(new VodApi(), qt.getConfig()).call("DescribeClass", params))
                .getJSONObject("data").getString("name"));
    }

    @Test
    public void uploadInTwoChunksIsFoundByItsFileId() throws Exception {
        File file = video(600000);
        int classId = ok(qt.createClass("上传")).getInt("newClassId");
        String fileId = qt.multipartUploadVodFile(file, "两片.mp4", "" + classId);
        assertNotEquals("0", fileId);
        JSONObject info = info(fileId);
        assertEquals("两片.mp4", info.getString("fileName"));
        assertEquals(600000, info.getInt("size"));
        assertEquals(classId, info.getInt("classId"));
        assertEquals("示例标签", info.getJSONArray("tags").getString(0));
        assertEquals("正常", QcloudStatus.CODEMAP.get(info.getInt("status")));

        JSONObject json = ok(qt.multipartUploadVodFileJson(file.getPath()));
        assertEquals(1, json.getInt("flag"));
        assertEquals(file.getName(), info(json.getString("fileId")).getString("fileName"));

        // 分类不存在时服务只返回 code 和 message, 没有 flag.
        assertEquals("0", qt.multipartUploadVodFile(video(10), "无分类.mp4", "999999"));
    }

    @Test
    public void uploadThatFailsHalfwayAnswersMinusOne() throws Exception {
        // 大于 2 GiB 的视频: 第 42 片之后服务返回的 offset 超出 int 的范围, 上传中断.
        File file = File.createTempFile("vod", ".mp4");
        file.deleteOnExit();
        RandomAccessFile sparse = new RandomAccessFile(file, "rw");
        sparse.setLength(Integer.MAX_VALUE + 50L * 1024 * 1024);
        sparse.close();
        JSONObject json = new JSONObject(qt.multipartUploadVodFileJson(file.getPath()));
        file.delete();
        assertEquals("未成功调用", QcloudStatus.STATUSMAP.get(json.getInt("code")));
    }

    @Test
    public void uploadStartsAgainFromZeroWhenTheServiceAnswers3002() throws Exception {
        File file = video(2000);
        TreeMap<String, Object> params = new TreeMap<String, Object>();
        params.put("fileSha", SHA1.fileNameToSHA(file.getPath()));
        params.put("fileType", "mp4");
        params.put("fileName", file.getName());
        params.put("fileSize", file.length());
        params.put("dataSize", 1000);
        params.put("offset", 0);
        params.put("classId", 0);
        params.put("file", file.getPath());
        assertEquals("1000", ok(qt.getModuleFromProperties(new Vod()).call("MultipartUploadVodFile", params)).getString("offset"));

        String fileId = qt.multipartUploadVodFile(file.getPath());
        assertEquals(2000, info(fileId).getInt("size"));
    }

    @Test
    public void tagsAreAddedAndRemoved() throws Exception {
        String fileId = qt.multipartUploadVodFile(video(10));
        ok(qt.createVodTags(fileId, "甲", "乙"));
        ok(qt.deleteVodTags(fileId, "示例标签", "甲"));
        assertEquals("[\"乙\"]", info(fileId).getJSONArray("tags").toString());
    }

    @Test
    public void classesAreCreatedDescribedAndDeleted() throws Exception {
        int classId = ok(qt.createClass("分类")).getInt("newClassId");
        assertEquals("分类", ok(qt.describeClass(classId)).getJSONObject("data").getString("name"));
        ok(qt.deleteClass(classId));
        int code = new JSONObject(qt.describeClass(classId)).getInt("code");
        assertEquals("接口操作失败", QcloudStatus.STATUSMAP.get(code));
    }

    @Test
    public void describeVodInfoClampsPagesAndFilters() throws Exception {
        File file = video(100);
        String url = file.toURI().toString();
        String classId = "" + ok(qt.createClass("筛选")).getInt("newClassId");
        String[] six = { url, url, url, url, url, url };
        JSONArray pulled = ok(qt.multiPullVodFile(six, six, new String[] { classId, classId, classId, classId, classId, classId }, null, null))
                .getJSONArray("data");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        int id = Integer.parseInt(classId);

        JSONObject page = ok(qt.describeVodInfo(null, -1, 5, today, today, id, 2, 1));
        assertEquals(6, page.getJSONArray("fileSet").length());
        assertEquals(pulled.getJSONObject(5).getString("fileId"), page.getJSONArray("fileSet").getJSONObject(0).getString("fileId"));
        assertEquals(0, ok(qt.describeVodInfo(null, 1, 10, "2999-01-01", null, id, null, null)).getInt("totalCount"));
        assertEquals(0, ok(qt.describeVodInfo(null, 1, 10, null, null, id, 3, null)).getInt("totalCount"));
        String[] two = { pulled.getJSONObject(0).getString("fileId"), pulled.getJSONObject(1).getString("fileId") };
        assertEquals(2, ok(qt.describeVodInfo(two)).getInt("totalCount"));
        assertTrue(ok(qt.describeVodInfo()).getInt("totalCount") >= 6);
    }

    @Test
    public void playUrlServesTheUploadedBytes() throws Exception {
        File file = video(3000);
        String fileId = qt.multipartUploadVodFile(file);
        String url = ok(qt.describeVodPlayUrls(fileId)).getJSONArray("playSet").getJSONObject(0).getString("url");
        InputStream in = new URL(url).openStream();
        byte[] played = new byte[3001];
        int read = 0;
        for (int n; (n = in.read(played, read, played.length - read)) > 0;) {
            read += n;
        }
        in.close();
        assertEquals(3000, read);
        assertArrayEquals(Files.readAllBytes(file.toPath()), java.util.Arrays.copyOf(played, read));
    }

    @Test
    public void screenShotIsTakenForEachVideo() throws Exception {
        String first = qt.multipartUploadVodFile(video(10));
        String second = qt.multipartUploadVodFile(video(20));
        JSONArray tasks = ok(qt.createScreenShot(new String[] { first, second })).getJSONArray("data");
        assertEquals(second, tasks.getJSONObject(1).getString("fileId"));
    }

    @Test
    public void videoIsMovedAndEdited() throws Exception {
        String fileId = qt.multipartUploadVodFile(video(10));
        int classId = ok(qt.createClass("移动")).getInt("newClassId");
        ok(qt.modifyVodClass(fileId, classId));
        ok(qt.modifyVodInfo(fileId, "新名称", "简介", -1));
        JSONObject info = info(fileId);
        assertEquals(classId, info.getInt("classId"));
        assertEquals("新名称", info.getString("fileName"));
        assertEquals("简介", info.getString("fileIntro"));
    }

    @Test
    public void playStatusIsSetOneByOneAndInBulk() throws Exception {
        String first = qt.multipartUploadVodFile(video(10));
        String second = qt.multipartUploadVodFile(video(20));
        ok(qt.setVodPlayStatus(first, 0));
        assertEquals(0, info(first).getInt("playStatus"));
        ok(qt.multiSetVodPlayStatus(new String[] { first, second }, new Integer[] { 1, 0 }, new Integer[] { 1, 1 }));
        assertEquals(1, info(first).getInt("playStatus"));
        assertEquals(1, info(second).getInt("isPushCDN"));
    }

    @Test
    public void deletedVideoIsGoneAndPriorityOutOfRangeIsSentAsZero() throws Exception {
        String fileId = qt.multipartUploadVodFile(video(10));
        ok(qt.deleteVodFile(fileId, 5));
        assertEquals(0, ok(qt.describeVodInfo(fileId)).getInt("totalCount"));
    }

    @Test
    public void pulledFileBecomesAVideo() throws Exception {
        File file = video(4000);
        JSONObject pulled = ok(qt.multiPullVodFile(file.toURI().toString(), "拉取.mp4", "0", null, "拉取标签"));
        JSONObject info = info(pulled.getJSONArray("data").getJSONObject(0).getString("fileId"));
        assertEquals("拉取.mp4", info.getString("fileName"));
        assertEquals(4000, info.getInt("size"));
        assertEquals("拉取标签", info.getJSONArray("tags").getString(0));
    }

    @Test
    public void ownChecksThrowBeforeAnyCall() {
        assertThrows(RuntimeException.class, () -> qt.multipartUploadVodFile("no/such/video.mp4"));
        assertThrows(RuntimeException.class, () -> qt.describeVodPlayUrls(""));
        assertThrows(RuntimeException.class, () -> qt.createVodTags("1"));
        assertThrows(RuntimeException.class, () -> qt.deleteClass(-1));
        assertThrows(RuntimeException.class, () -> qt.multiSetVodPlayStatus(new String[] { "1", "2" }, new Integer[] { 1 }, new Integer[] { 1, 1 }));
    }
}
