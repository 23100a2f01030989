/*
 * Holds one file-listing entry (path, name, type, directory and hidden flags) and orders entries
 * for display. The entry named "..." comes first, then directories before files, then the rest by
 * name ignoring case.
 */
package com.velmetor.fastcharger.features.files;

public class FileEntry implements Comparable<FileEntry> {
    // file path
    private String path;
    // file name
    private String name;
    // file type
    private String type;
    // is directory
    private boolean directory;

    private boolean hidden;

    @Override
    public int compareTo(FileEntry o) {
        // These two checks run before the directory test, so an entry named "..." sorts first
        // whatever its directory flag.
        if("...".equals(name)) return -1;
        if("...".equals(o.name)) return 1;

        if(directory && (!o.directory)){
            return -1;
        }
        if((!directory) && o.directory){
            return 1;
        }

        // Both names are lowercased before comparing, so "b.txt" and "B.txt" compare as 0 and "a"
        // sorts before "B". A null name on either side throws here.
        return name.toLowerCase().compareTo(o.name.toLowerCase());
    }


    public void setName(String name) {
        this.name = name;
    }

    /**
     * set is directory
     */
    public void setDirectory(boolean isDirectory) {
        this.directory = isDirectory;
    }

    public String getName() {
        return name;
    }

    /**
     * set file path
     */
    public void setPath(String path) {
        this.path = path;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getPath() {
        return path;
    }

    /**
     * set file type
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * check if is directory
     */
    public boolean isDirectory() {
        return directory;
    }

    public boolean isHidden() {
        return hidden;
    }

    @Override
    public String toString() {
        // The directory flag is not part of this string.
        return "[" + path + "," + name + "," + type + "," + hidden + "]";
    }
}
