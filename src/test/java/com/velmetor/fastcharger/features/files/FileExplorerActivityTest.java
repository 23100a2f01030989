/*
 * Builds a small tree in Robolectric's external storage directory, opens the file explorer, and
 * reads each entry's name through the adapter's getView. Folders are listed before files. Clicking
 * position 0 enters the folder, whose list begins with a "..." entry that leads back up.
 */
package com.velmetor.fastcharger.features.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.velmetor.fastcharger.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileExplorerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static List<String> names(ListView list) {
        // Each row is built with a null convertView straight from the adapter, so names can be
        // read even for entries that are not laid out.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.file_name);
            names.add(name.getText().toString());
        }
        return names;
    }

    @Test
    public void foldersOpenAndDotsGoUp() throws IOException {
        File root = Environment.getExternalStorageDirectory();
        File folder = new File(root, "b");
        assertTrue(folder.mkdirs());
        assertTrue(new File(folder, "inner.mp4").createNewFile());
        assertTrue(new File(root, "A.txt").createNewFile());
        assertTrue(new File(root, "c.jpg").createNewFile());

        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent(app, FileExplorerActivity.class)).setup().get();
        ListView list = activity.findViewById(R.id.file_list);
        // "b" is a folder and comes before "A.txt", although "A" sorts before "b" in plain string
        // order, so folders come first.
        assertEquals(Arrays.asList("b", "A.txt", "c.jpg"), names(list));

        // At the root, position 0 is folder "b". Inside it, position 0 is "...", so the second
        // click returns to the root list.
        list.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("...", "inner.mp4"), names(list));
        list.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("b", "A.txt", "c.jpg"), names(list));
    }
}
