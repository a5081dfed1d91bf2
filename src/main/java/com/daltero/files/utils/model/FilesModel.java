package com.daltero.files.utils.model;

/**
 * A chosen file on the arrange screen: its absolute path and the name its row shows.
 */
public class FilesModel {
    private final String filePath;
    private final String fileName;

    public FilesModel(String filePath, String fileName) {
        this.filePath = filePath;
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }
}
