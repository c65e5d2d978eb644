/*
 * Writes text to files, builds an account's cached head image path, and shrinks a picture before
 * upload. saveFile creates any missing directories, then writes the text as UTF-8, replacing an
 * existing file. scal first decodes only the image bounds to choose a power-of-two sample size,
 * then decodes at that size. It writes a JPEG at quality 80 next to the source, and falls back to
 * the source file when the decode fails or an IOException occurs.
 */
package vstc.AVUSA.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import vstc.AVUSA.data.LoginData;

public class FileUtils {

    /** 上传前头像压缩后的最大边长 */
    private static final int HEAD_MAX_SIZE = 480;

    public static void saveFile(String content, String dirPath, String fileName) throws IOException {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream fos = new FileOutputStream(new File(dir, fileName));
        try {
            fos.write(content.getBytes("UTF-8"));
        } finally {
            fos.close();
        }
    }

    /**
     * 账号头像的缓存文件, 与 CGesturePwdStartOpenActivity 读取的路径相同:
     * LoginData.insatllPath(ctx) + accountName + ".png"
     */
    public static File getUserHeadCache(Context context, String accountName) {
        return new File(LoginData.insatllPath(context) + accountName + ".png");
    }

    /**
     * 把图片缩小到最大边 HEAD_MAX_SIZE 并压成 jpg, 写到原文件旁边的 *_scal.jpg
     * @return 压缩后的文件, 图片读不出时返回原文件
     */
    public static File scal(Uri fileUri) {
        String path = fileUri.getPath();
        File src = new File(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        int max = Math.max(options.outWidth, options.outHeight);
        // Take a 2000 x 1500 image: sample goes 2, 4, 8, because 2000/4 = 500 is still above 480
        // and 2000/8 = 250 is not, so the bitmap is about 250 x 188. An unreadable file gives a
        // negative size, so the loop never runs and the null bitmap below returns src.
        while (max / sample > HEAD_MAX_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return src;
        }
        // "head.png" becomes "head_scal.jpg"; other names keep their extension, so "a.jpg" gives
        // "a.jpg_scal.jpg".
        File out = new File(src.getParent(), src.getName().replace(".png", "") + "_scal.jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return src;
        } finally {
            // Runs before either return, so the pixels are freed on both the success path and the
            // IOException path.
            bitmap.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        return out;
    }
}
