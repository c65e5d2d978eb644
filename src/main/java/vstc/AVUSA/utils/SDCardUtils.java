/*
 * Static helpers for external storage: whether it is mounted, its root directory, and byte counts
 * from StatFs for the path passed as tag. Each size is the block size times a block count,
 * computed in long. The single-value methods return -1 when StatFs throws, for example on a bad
 * path, while getBlockSizeInfos returns null. saveBitmapToSDCard writes a compressed bitmap to a
 * given path.
 */
package vstc.AVUSA.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;

public final class SDCardUtils {

    /**
     * Throwing here also blocks construction through reflection.
     */
    private SDCardUtils() {
        throw new Error("Do not need instantiate!");
    }

    /**
     * Only the exact MEDIA_MOUNTED state counts, so a read-only mount reports false.
     */
    public static boolean isSDCardEnable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

    }

    public static File getSDCartFile() {
        return Environment.getExternalStorageDirectory();
    }

    public static String getSDCartPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static long getAllBlockSize(String tag) {
        long blockSize = -1;
        try {
            StatFs fs = new StatFs(tag);
            // Casting to long before the multiply keeps the product out of int range. For example,
            // 4096-byte blocks times 1,000,000 blocks is 4,096,000,000 bytes.
            long count = (long) fs.getBlockSize() * fs.getBlockCount();
            blockSize = count;
        } catch (Exception e) {
        }
        return blockSize;
    }

    public static long getAvailableBlocks(String tag) {
        long blockSize = -1;
        try {
            StatFs fs = new StatFs(tag);
            blockSize = (long) fs.getBlockSize() * fs.getAvailableBlocks();
        } catch (Exception e) {
        }
        return blockSize;

    }

    /**
     * Used bytes are total minus available. Blocks reserved from apps therefore count as used.
     */
    public static long getAlreadyBlock(String tag) {
        long blockSize = -1;
        try {
            StatFs fs = new StatFs(tag);
            long count = (long) fs.getBlockSize() * fs.getBlockCount();
            long available = (long) fs.getBlockSize() * fs.getAvailableBlocks();
            blockSize = count - available;
        } catch (Exception e) {
        }
        return blockSize;
    }

    /**
     * Returns {total, available, used} in that order, or null on failure rather than -1.
     */
    public static long[] getBlockSizeInfos(String tag) {
        long allBlock = 0;
        long availableBlock = 0;
        long alreadyBlock = 0;
        try {
            StatFs fs = new StatFs(tag);
            allBlock = (long) fs.getBlockSize() * fs.getBlockCount();
            availableBlock = (long) fs.getBlockSize() * fs.getAvailableBlocks();
            alreadyBlock = allBlock - availableBlock;
            return new long[]{allBlock, availableBlock, alreadyBlock};
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * The me argument is the quality passed to Bitmap.compress. The file at savePath is created or
     * overwritten. Errors, such as a missing parent directory, are only printed and never reported
     * to the caller.
     */
    public static void saveBitmapToSDCard(Bitmap bitmap, String savePath, Bitmap.CompressFormat format, int me) {
        try {
            FileOutputStream out = new FileOutputStream(savePath);
            if (out != null) {
                bitmap.compress(format, me, out);
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
