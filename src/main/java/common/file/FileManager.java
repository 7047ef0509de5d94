package common.file;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Snapshots (.jpg) and recordings (.rec) lie at root/<device name>/<channel number>/<yyyyMMddHHmmss>;
 * a recording's thumbnail is the .jpg of the same name in the hidden ".thumb" folder beside it.
 * A .rec holds records of long ms from the start, int length, JPEG bytes.
 */
public class FileManager {
	public static boolean isPicture(File file) {
		return file.getName().endsWith(".jpg");
	}

	public static boolean isVideo(File file) {
		return file.getName().endsWith(".rec");
	}

	/** e.g. "35.2KB" */
	public static String getFileSize(File file) {
		long size = file.length();
		if (size < 1024) {
			return size + "B";
		}
		return size < 1024 * 1024 ? String.format(Locale.US, "%.1fKB", size / 1024f) : String.format(Locale.US, "%.1fMB", size / 1048576f);
	}

	public static File getVideoThumbnail(File video) {
		return new File(new File(video.getParentFile(), ".thumb"), video.getName().replaceAll("\\.rec$", ".jpg"));
	}

	public static File getRoot(Context context) {
		return context.getExternalFilesDir(null);
	}

	/** A new file for a device's channel (0-based), named by the time now; its folder is made. */
	public static File newFile(Context context, String deviceName, int chanIndex, String ext) {
		File dir = new File(new File(getRoot(context), deviceName), String.valueOf(chanIndex + 1));
		dir.mkdirs();
		return new File(dir, new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ext);
	}
}
