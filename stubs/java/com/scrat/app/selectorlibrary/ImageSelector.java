/* 代替图片选择库：列出相册（Pictures、DCIM）的图片，点击后以 ArrayList<String> "data" 返回 */
package com.scrat.app.selectorlibrary;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

public class ImageSelector extends ListActivity {
    private ArrayList<String> paths = new ArrayList<String>();

    public static void show(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ImageSelector.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (String dir : new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM}) {
            File[] files = Environment.getExternalStoragePublicDirectory(dir).listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                if (files[i].getName().matches("(?i).+\\.(jpe?g|png|gif|webp)")) {
                    paths.add(files[i].getPath());
                }
            }
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, paths));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        ArrayList<String> data = new ArrayList<String>();
        data.add(paths.get(position));
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("data", data));
        finish();
    }
}
