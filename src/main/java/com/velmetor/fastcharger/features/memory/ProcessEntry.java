/*
 * Holds one process record with pid, uid, names, size, display text and a selection flag that
 * starts true; the fields are public and set directly.
 */
package com.velmetor.fastcharger.features.memory;

import android.graphics.drawable.Drawable;

public class ProcessEntry implements Comparable<ProcessEntry>
{
    public Drawable icon;
    public String processName;
    public String label;
    public int pid;
    public String detail;
    public int uid;
    public long size;
    public String category;
    public String summary;
    public boolean system;
    public boolean selected = true;

    public ProcessEntry()
    {

    }

    public ProcessEntry(String processName, int pid, int uid) {
        this.processName = processName;
        this.pid = pid;
        this.uid = uid;
    }

    /**
     * Orders by process name, then by larger size first on equal names; it returns 0 only when
     * name and size both match, e.g. sizes 40 and 40.
     */
    @Override
    public int compareTo(ProcessEntry another) {
        if(this.processName.compareTo( another.processName ) == 0)
        {
            if ( this.size < another.size )
            {
                return 1;
            }
            if ( this.size == another.size )
            {
                return 0;
            }
            return -1;
        }
        return this.processName.compareTo( another.processName );
    }


}
