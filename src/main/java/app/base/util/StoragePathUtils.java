package app.base.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StoragePathUtils {

    /**
     * Runs commands and scans the output line by line. A later matching line overwrites an earlier
     * one; an empty string means no match or failure.
     */
    public static String findSdCardPath(String[] commands, String workingDirectory)  {
        String mSdcardPath = "";
        Process mProcess = null;
        try {
            ProcessBuilder mProcessBuilder = new ProcessBuilder(commands);
            if (null != workingDirectory) {
                mProcessBuilder.directory(new File(workingDirectory));
            }
            // Merging stderr keeps the process from blocking on a full error pipe and lets those
            // lines be scanned too.
            mProcessBuilder.redirectErrorStream(true);
            mProcess = mProcessBuilder.start();
            // process output data
            InputStream mInputStream = mProcess.getInputStream();
            BufferedReader mReader = new BufferedReader(new InputStreamReader(mInputStream));
            // The first output line is skipped without matching.
            mReader.readLine();
            String readLine;
            // Lazy match up to the first whitespace, so the path keeps a trailing space; the
            // equals checks below rely on it, and it is trimmed off the path kept.
            Pattern mPattern1 = Pattern.compile("/mnt/sdcard\\S*?\\s"); // /mnt/sdcard/xxx/xxx
            Pattern mPattern2 = Pattern.compile("/mnt/\\S*?_sd"); // /mnt/xxx_sd
            Pattern mPattern3 = Pattern.compile("/mnt/emmc");     // /mnt/emmc
            Pattern mPattern4 = Pattern.compile("/storage/sdcard1"); // /storage/sdcard1
            while (null != (readLine = mReader.readLine())) {
                Matcher mMatcher1 = mPattern1.matcher(readLine);
                Matcher mMatcher2 = mPattern2.matcher(readLine);
                Matcher mMatcher3 = mPattern3.matcher(readLine);
                Matcher mMatcher4 = mPattern4.matcher(readLine);
                if (mMatcher1.find()) { // Found /mnt/sdcard/** first
                    String path = mMatcher1.group();
                    // Skip the bare mount point and any secure-container path.
                    if (path.equals("/mnt/sdcard/.android_secure "))    continue;
                    if (path.equals("/mnt/sdcard ")) continue;
                    if (path.contains(".android_secure")) continue;
                    mSdcardPath = path.trim();
                } else if (mMatcher2.find()) { // Found /mnt/xxx_sd second
                    mSdcardPath = mMatcher2.group();
                } else if (mMatcher3.find()) { // Found /mnt/emmc then
                    mSdcardPath = mMatcher3.group();
                } else if (mMatcher4.find()) { // Found /storage/sdcard1 then
                    mSdcardPath = mMatcher4.group();
                }
            }
            mInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Ends the process and closes its streams, also when reading failed.
            if (null != mProcess) {
                mProcess.destroy();
            }
        }
        return mSdcardPath;
    }

}
