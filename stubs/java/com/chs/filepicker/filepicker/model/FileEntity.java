/* 代替文件选择库：选中的文件 */
package com.chs.filepicker.filepicker.model;

public class FileEntity {
    private String path;

    public FileEntity(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
