package vstc.AVUSA.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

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
}
