/*
 * Shows the text of each log file from Logger in one text view, or "No logs" when there are none.
 * Each file's contents are read back by its name and joined into a single string before the view
 * is set once. A long press on the text throws an unchecked exception from the click handler.
 */
package com.velmetor.fastcharger.features.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.base.util.Logger;

import com.velmetor.fastcharger.pro.R;

import java.io.File;
import java.util.Date;

public class LogActivity extends Activity {
    TextView logContentView;
    public static boolean isLogVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_layout);

        logContentView = (TextView) findViewById(R.id.log_content);
        File[] logFiles = Logger.getLogFiles();
        // A null array and an empty one both lead to the "No logs" text.
        if (logFiles != null && logFiles.length > 0) {
            StringBuilder sb = new StringBuilder();
            // Each file becomes a block: a line of equals signs, the file name, the text Logger
            // reads back for that name, a closing line of equals signs and two blank lines.
            for (File f : logFiles) {
                sb.append("========\n");
                sb.append(f.getName() + "\n");
                sb.append(Logger.readLog(f.getName()));
                sb.append("========\n" + "\n" + "\n");
            }
            logContentView.setText(sb.toString());
        } else {
            logContentView.setText("No logs");
        }

        logContentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Nothing catches this in the handler, so the app stops with a message that
                // carries the current date and time.
                throw new RuntimeException("test crash by user " + new Date().toString());
            }
        });

    }
}
