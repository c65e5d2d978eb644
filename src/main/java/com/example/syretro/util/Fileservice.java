package com.example.syretro.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import vstc.AVUSA.content.ContentCommon;
import vstc.AVUSA.utils.FileUtils;

/**
 * Remote control key libraries on the card: one file per library, named as the
 * library (type:brand:number) with ".txt", in ContentCommon.Remotename (cameralib).
 */
public class Fileservice {

	public static File getDir() {
		return new File(ContentCommon.Remotename);
	}

	public static void saveContentTosdCard(String name, String content) throws IOException {
		FileUtils.saveFile(content, ContentCommon.Remotename, name + ".txt");
	}

	// content of the file, null when there is none
	public static String getInputstream(String name) {
		File file = new File(getDir(), name + ".txt");
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				byte[] b = new byte[4096];
				int n;
				while ((n = in.read(b)) != -1) {
					baos.write(b, 0, n);
				}
			} finally {
				in.close();
			}
			return baos.toString("UTF-8");
		} catch (IOException e) {
			Log.e("info", "getInputstream " + name + ": " + e);
			return null;
		}
	}
}
