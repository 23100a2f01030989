/*
 * Browses shared storage in a list. onCreate sets up the title bar, adapter and click handler,
 * then shows the storage root. showFolder refills the one shared entries list from File.listFiles,
 * adds a "..." entry for going up except at the root, sorts the list and tells the adapter. A tap
 * on a directory entry, including "...", shows that path, and a tap on a file does nothing. Files
 * whose extension maps to an image or video MIME type get their icon from FileIconLoader, and the
 * others get a folder or plain icon.
 */
package com.velmetor.fastcharger.features.files;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velmetor.fastcharger.commons.CommonTitleActivity;
import com.velmetor.fastcharger.fileicon.FileIconLoader;
import com.velmetor.fastcharger.fileicon.FileType;
import com.velmetor.fastcharger.pro.R;
import com.pelvivel.base.ui.view.CommonTitleLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the shared-storage root; a folder opens and "..." goes up a level.
 */
public class FileExplorerActivity extends CommonTitleActivity {
    /**
     * Backs the adapter. showFolder changes its contents in place, so the adapter always reads the
     * same list object.
     */
    private final ArrayList<FileEntry> entries = new ArrayList<>();
    /**
     * Marks the top of navigation; showFolder compares the current folder against it with equals.
     */
    private File root;
    private FileIconLoader iconLoader;
    private EntryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_explorer);
        setTitleWithListener(getString(R.string.feature_menu_title_file_explorer), new CommonTitleLayout.OnTitleClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        iconLoader = new FileIconLoader(this);
        adapter = new EntryAdapter();
        ListView list = (ListView) findViewById(R.id.file_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes entries directly, which stays valid because every change to
                // entries is followed by notifyDataSetChanged.
                FileEntry entry = entries.get(position);
                if (entry.isDirectory()) {
                    showFolder(new File(entry.getPath()));
                }
            }
        });
        root = Environment.getExternalStorageDirectory();
        showFolder(root);
    }

    private void showFolder(File folder) {
        entries.clear();
        // listFiles returns null when the folder can't be read or is not a directory. The list
        // then holds only "...", or nothing at the root.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                FileEntry entry = new FileEntry();
                entry.setPath(file.getPath());
                entry.setName(file.getName());
                entry.setDirectory(file.isDirectory());
                entry.setHidden(file.isHidden());
                // Directories never get a type, so they always show the folder icon.
                entry.setType(file.isDirectory() ? null : typeOf(file.getName()));
                entries.add(entry);
            }
        }
        // No up entry is added at the root, so navigation can't climb above it.
        if (!folder.equals(root)) {
            FileEntry up = new FileEntry();
            up.setName("...");
            // The up entry points at the parent of the current folder, and a tap opens it through
            // the same directory branch as any folder.
            up.setPath(folder.getParent());
            up.setDirectory(true);
            entries.add(up);
        }
        // The order comes from FileEntry's natural ordering, which also decides where "..." lands.
        Collections.sort(entries);
        adapter.notifyDataSetChanged();
    }

    private static String typeOf(String name) {
        // Only the text after the last dot counts: "a.tar.gz" gives "gz", and a name with no dot
        // gets no type.
        int dot = name.lastIndexOf('.');
        String mime = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        if (mime == null) {
            return null;
        }
        if (mime.startsWith("image/")) {
            return FileType.IMAGE;
        }
        // Only image and video files get a type. Everything else returns null and shows the plain
        // icon.
        return mime.startsWith("video/") ? FileType.VIDEO : null;
    }

    private class EntryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given. The name and the icon are both set on every
            // bind, so neither is left over from the row's previous entry.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(FileExplorerActivity.this).inflate(R.layout.file_list_item_layout, parent, false);
            FileEntry entry = entries.get(position);
            ImageView icon = (ImageView) row.findViewById(R.id.file_icon);
            ((TextView) row.findViewById(R.id.file_name)).setText(entry.getName());
            if (entry.getType() != null) {
                // Typed files go to the icon loader with their path and type.
                iconLoader.display(icon, entry.getPath(), entry.getType());
            } else {
                icon.setImageResource(entry.isDirectory() ? R.drawable.file_folder : R.drawable.file_plain);
            }
            return row;
        }
    }
}
