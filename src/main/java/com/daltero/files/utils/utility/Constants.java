package com.daltero.files.utils.utility;

import android.os.Environment;

public class Constants {
    /**
     * The main storage folder, under which the picker looks for files.
     */
    public static final String STORAGE_MAIN_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
}
