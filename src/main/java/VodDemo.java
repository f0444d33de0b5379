/*
 * Uploads one local video file through QcloudTools and prints the file id that the call returns.
 */
import com.qcloud.QcloudTools;

/**
 * 点播服务
 */
public class VodDemo {
    
    /**
     * Obtained once during class loading, before main runs.
     */
    static QcloudTools qt = QcloudTools.getInstance();
    
    public static void main(String[] args) throws Exception {
        uploadVod();
    }
    
    /**
     * 上传视频
     */
    public static void uploadVod(){
            String fileId = qt.multipartUploadVodFile("D:/为儿童健康保驾护航.mp4");
            System.out.println("fileId:" + fileId);
    }

}
