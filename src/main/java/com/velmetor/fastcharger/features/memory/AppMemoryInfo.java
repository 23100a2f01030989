/*
 * Holds one memory-list entry: icon, package name, label, size, process name, system flag,
 * selection flag and a list of ProcessEntry services, all public fields set directly by callers;
 * entries start selected.
 */
package com.velmetor.fastcharger.features.memory;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class AppMemoryInfo implements Comparable<AppMemoryInfo>
{
    public Drawable icon;
    public String packageName;
    public String label;
    public long size;
    public String processName;
    public boolean system;
    public boolean selected = true;
    public ArrayList<ProcessEntry> services;


    public AppMemoryInfo()
    {

    }

    public AppMemoryInfo(String processName) {
        this.processName = processName;
    }

    /**
     * Orders by label, and on equal labels puts the larger size first: sizes 80 and 20 give -1, so
     * the 80 entry sorts ahead.
     */
    @Override
    public int compareTo(AppMemoryInfo another) {
        if(this.label.compareTo( another.label ) == 0)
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
        return this.label.compareTo( another.label );
    }


}
