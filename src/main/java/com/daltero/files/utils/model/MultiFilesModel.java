package com.daltero.files.utils.model;

import java.io.File;

/**
 * A file listed by the picker and whether the user has ticked it.
 */
public class MultiFilesModel {
    private final File file;
    private boolean checked;

    public MultiFilesModel(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
