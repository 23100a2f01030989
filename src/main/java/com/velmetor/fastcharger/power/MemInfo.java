/*
 * Reads total, free and cached memory from /proc/meminfo into fields that hold bytes. refresh
 * fills a reused 1024-byte buffer with a single read and walks it line by line, matching the three
 * labels at line starts. It parses the first number after each label as kilobytes. Until the first
 * refresh, the getters return preset sizes of 1 GiB, 64 MiB and 64 MiB.
 */
package com.velmetor.fastcharger.power;

import java.io.FileInputStream;
import java.io.IOException;

public class MemInfo {
    byte[] buffer = new byte[1024];

    // finds the first number on the current line and returns it as bytes (value is in kB)
    private long parseKbValue(byte[] buffer, int start) {
        // Stops at the line end (byte 10) or the buffer end. If a digit run cannot be parsed as an
        // int, the scan moves past it and keeps looking on the same line, and a line with no
        // usable number yields 0. For example, "MemTotal:  3884212 kB" gives 3884212 * 1024 =
        // 3977433088.
        for (; start < buffer.length && buffer[start] != 10; start++) {
            if (buffer[start] >= '0' && buffer[start] <= '9') {
                int end = start + 1;
                while (end < buffer.length && buffer[end] >= '0' && buffer[end] <= '9') {
                    end++;
                }
                String valStr = new String(buffer, 0, start, end - start);
                try {
                    return Integer.parseInt(valStr) * 1024L;
                } catch (NumberFormatException e) {
                    start = end;
                }
            }
        }
        return 0;
    }

    private boolean startsWithAt(byte[] buffer, int start, String target) {
        int len = target.length();
        // Returns false when start plus the label length reaches the buffer length, so a label
        // ending exactly at the buffer end is not matched.
        if (start + len >= buffer.length) {
            return false;
        }

        for (int i = 0; i < len; i++) {
            if (buffer[start + i] != target.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    private long total = 1024 * 1024 * 1024;

    public long getTotal() {
        return total;
    }

    private long free = 64 * 1024 * 1024;

    public long getFree() {
        return free;
    }

    private long cached = 64 * 1024 * 1024;

    public long getCached() {
        return cached;
    }

    public void refresh() {
        FileInputStream is = null;
        try {
            // reset all to 0 first, so a failed read leaves zeros
            total = free = cached = 0;
            is = new FileInputStream("/proc/meminfo");
            // Only what this single read returns is scanned, at most 1024 bytes, and a label
            // beyond that keeps the zero set above. A return of -1 skips the loop entirely.
            int readBytes = is.read(buffer);
            is.close();
            is = null;
            int bufEnd = buffer.length;
            int seen = 0;
            // After each check, the inner while moves i to the newline and the for step moves past
            // it. Labels are therefore tested only at line starts, so a line such as SwapCached is
            // not taken for Cached.
            for (int i = 0; i < readBytes; i++) {
                if (startsWithAt(buffer, i, "MemTotal")) {
                    i += 8;
                    total = parseKbValue(buffer, i);
                    seen++;
                } else if (startsWithAt(buffer, i, "MemFree")) {
                    i += 7;
                    free = parseKbValue(buffer, i);
                    seen++;
                } else if (startsWithAt(buffer, i, "Cached")) {
                    i += 6;
                    cached = parseKbValue(buffer, i);
                    seen++;
                }
                // Stops scanning once three matches have been counted.
                if (seen >= 3) {
                    break;
                }
                while (i < bufEnd && buffer[i] != 10) {
                    i++;
                }
            }
        } catch (IOException e) {
        }
    }
}
