/*
 * Saves camera output under the app's folder on external storage. RecordInit creates a timestamped
 * AVI file through native code, takeRecord passes each frame to it and RecordClose ends it.
 * takePhoto writes JPEG bytes itself and then starts a delayed gallery scan. The native methods
 * are static and take no handle, so no Java object identifies the recording; the size and rate
 * fields only feed the open call.
 */
package et.song.jni.media;

import android.os.Environment;
import android.util.Log;

import com.talranex.app.ETGlobal;
import com.talranex.app.KoPaApplication;
import com.talranex.common.tools.AlbumContentUtil;
import com.talranex.common.tools.ETVersion;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * AVI 视频编码类, 不能更改包名, 否则会导致jni动态库解析错误, 也不要试图混淆此类
 */
public final class ETAVI {
    private static final String libSoName = "et_jni_media_avi";
    private int Fps = 15, Frames = 450;// 默认每秒15帧, 录像总帧数为 450
    private int Height = 240, Width = 320;// 宽度与高度

    /**
     * 初始化录像机，此部分使用jni实现.
     *
     * @param width  the width
     * @param height the height
     * @param fps    the fps
     */
    public int RecordInit(int width, int height, int fps) throws Exception {
        // A non-positive argument keeps the previous value, so a first call RecordInit(0, 0, 0)
        // opens 320x240 at 15 fps.
        if (width > 0) { Width = width; }
        if (height > 0) { Height = height; }
        if (fps > 0) { Fps = fps; }

        String root = ETEnv.getExternalStorageDirectory() + File.separator + ETVersion.getCurrentAppName() + "/videos";
        // If storage is not mounted, native open is never called and the result is -1.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File destDir = new File(root);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            // Names have one-second resolution, so two files made in the same second share a path
            // and the later one overwrites the earlier.
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            String fileName = simpleDate.format(new Date()) + ".avi";
            String _path = root + File.separator + fileName;
            // Frames is never changed here, so the native side always gets 450. The length is the
            // path's byte count. Any negative native result becomes -1, and anything else 0.
            int errno = open(_path.getBytes(), _path.getBytes().length, Fps, Frames, Width, Height);
            return errno < 0 ? -1 : 0;
        }
        return -1;
    }

    /**
     * 保存一张 JPEG 图片, 返回图片路径, 存储不可用时返回空字符串
     *
     * @param data the data
     * @param size the size
     */
    public String takePhoto(byte[] data, int size) throws Exception {
        String root = ETEnv.getExternalStorageDirectory() + File.separator + ETVersion.getCurrentAppName() + "/images";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File destDir = new File(root);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            String fileName = simpleDate.format(new Date()) + ".jpg";
            final String _path = root + File.separator + fileName;
            // The stream is opened before the try, so a failed open throws before any album record
            // is added.
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(new File(_path)));
            try {
                if (ETGlobal.isPicToPhoto) {
                    AlbumContentUtil.getUtil().addNewPhotoRecord(new File(_path).getPath());
                }
                Log.i("ETAVI", "write to " + root + File.separator + fileName);
                out.write(data, 0, size);
                out.flush();
            } finally {
                // Closing in finally also runs when the write throws; the exception then
                // propagates, so no scan thread starts and no path is returned.
                out.close();
            }
            // 稍后再通知图库扫描新图片
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An interrupted sleep is only logged, and the scan still runs.
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    ETGlobal.galleryAddPic(KoPaApplication.getAppContext(), _path);
                }
            }).start();
            return _path;
        }
        // An empty string means storage was unavailable and nothing was written.
        return "";
    }

    /**
     * 写入一帧录像数据
     *
     * @param data the data
     * @param size the size
     */
    public int takeRecord(byte[] data, int size) throws Exception {
        // The native result is returned unchanged, not mapped to 0 or -1 as in RecordInit.
        return write(data, size);
    }

    /**
     * 进行关闭录像
     */
    public int RecordClose() {
        return close();
    }

    private static native int open(byte[] filename, int len, int fps, int frames, int width, int height);

    private static native int write(byte[] data, int size);

    private static native int close();

    static {
        // Runs once when the class is initialized, so the library is loaded before any native
        // method can be called.
        System.loadLibrary(libSoName);
    }

}
