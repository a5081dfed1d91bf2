/*
 * Stateless static helpers used by the screens. They scan a folder tree for files with an
 * extension, format a byte count for display, show a short toast and check for an active network.
 */
package com.daltero.files.utils.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.daltero.files.utils.model.MultiFilesModel;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class Utility {

    /**
     * Adds to files every file under folder, sub-folders included, whose name ends with extension,
     * ignoring case.
     */
    public static void loadFileListMulti(String folder, ArrayList<MultiFilesModel> files, String extension) {
        File[] list = new File(folder).listFiles();
        // listFiles gives null for an unreadable folder or a path that is not a folder, so that
        // branch of the scan ends quietly.
        if (list == null)
            return;
        for (File file : list) {
            // Folders are searched depth first in listFiles order, so the result is not sorted. A
            // match test on "PDF" also accepts "new.pdf".
            if (file.isDirectory())
                loadFileListMulti(file.getPath(), files, extension);
            else if (file.getName().toLowerCase().endsWith(extension.toLowerCase()))
                files.add(new MultiFilesModel(file));
        }
    }

    /**
     * The file's size in B, KB, MB or GB, e.g. "1.5 KB".
     */
    public static String getFileSize(File file) {
        String[] units = {"B", "KB", "MB", "GB"};
        double size = file.length();
        int unit = 0;
        // Each pass divides by 1024: 1536 becomes 1.5, giving "1.5 KB", and 3145728 becomes 3072
        // then 3, giving "3 MB". Division stops at GB, so 2048 GB stays "2048 GB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // The "#.##" pattern keeps at most two decimals and drops trailing zeros, so 3.0 prints as
        // "3".
        return new DecimalFormat("#.##").format(size) + " " + units[unit];
    }

    public static void ToastMassage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no default network, which counts as not
        // connected.
        return info != null && info.isConnected();
    }
}
