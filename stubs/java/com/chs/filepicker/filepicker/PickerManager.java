/* 代替文件选择库：保存选中的文件 */
package com.chs.filepicker.filepicker;

import com.chs.filepicker.filepicker.model.FileEntity;

import java.util.ArrayList;

public class PickerManager {
    private static PickerManager instance = new PickerManager();
    public ArrayList<FileEntity> files = new ArrayList<FileEntity>();

    public static PickerManager getInstance() {
        return instance;
    }
}
