import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.sydenex.test.TestSign;
import com.qcloud.QcloudTools;
import com.qcloud.Utilities.Json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * 三个 main 程序的测试, VodDemo 调用本机的点播替身服务 stubs/VodServer.java.
 */
public class MainsTest {

    /** 运行 main 并返回其标准输出. */
    static String run(Class<?> main) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            main.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
        } finally {
            System.setOut(old);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void vodDemoUploadsItsVideo() throws Exception {
        File video = new File("D:/为儿童健康保驾护航.mp4");
        video.getParentFile().mkdirs();
        FileOutputStream data = new FileOutputStream(video);
        data.write(new byte[700000]);
        data.close();
        Matcher printed = Pattern.compile("(?m)^fileId:(\\d+)$").matcher(run(VodDemo.class));
        assertTrue(printed.find());
        JSONObject info = new JSONObject(QcloudTools.getInstance().describeVodInfo(printed.group(1))).getJSONArray("fileSet").getJSONObject(0);
        assertEquals("为儿童健康保驾护航.mp4", info.getString("fileName"));
        assertEquals(700000, info.getInt("size"));
    }

    @Test
    public void testSignPrintsTheHmacSha1Signature() throws Exception {
        assertEquals("xgOxEKUfYtwVqUjRTGTnr376VDE=", run(TestSign.class).trim());
    }

    @Test
    public void defaultCharsetPrintsBothNames() throws Exception {
        String[] lines = run(DefaultCharset.class).split("\r?\n");
        assertEquals("Charset.defaultCharset(): UTF-8", lines[0]);
        assertEquals("System.getProperty(file.encoding): UTF-8", lines[1]);
    }
}
