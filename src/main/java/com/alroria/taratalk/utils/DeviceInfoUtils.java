package com.alroria.taratalk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class DeviceInfoUtils {

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) return false;
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // Free space of the internal storage, readable (e.g. "1.2 GB")
    public static String getAvailableInternalMemorySize() {
        return SizeUtility.readableFileSize(availableBytes(Environment.getDataDirectory()));
    }

    // Free space of the external storage, where the downloads go, readable (e.g. "1.2 GB")
    public static String getAvailableExternalMemorySize() {
        return SizeUtility.readableFileSize(availableBytes(Environment.getExternalStorageDirectory()));
    }

    /**
     * Free space of the external storage in MB, the unit of DownloadSizeLimit.availableStorageLimit.
     */
    public static long getAvailableExternalMemorySizeByLong() {
        return availableBytes(Environment.getExternalStorageDirectory()) / (1024 * 1024);
    }

    @SuppressWarnings("deprecation")
    private static long availableBytes(File path) {
        StatFs stat = new StatFs(path.getPath());
        return (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
    }
}
