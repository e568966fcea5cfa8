/* 代替文件选择库的选择页：列出下载目录的文件，点击即选中并关闭 */
package com.chs.filepicker.filepicker;

import android.app.ListActivity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.chs.filepicker.filepicker.model.FileEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FilePickerActivity extends ListActivity {
    private List<String> paths = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isFile()) {
                paths.add(files[i].getPath());
            }
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, paths));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        PickerManager.getInstance().files.add(new FileEntity(paths.get(position)));
        finish();
    }
}
