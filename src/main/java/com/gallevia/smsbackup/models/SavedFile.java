/*
 * Holds a saved file's path as a File along with its display name, extension and type, with
 * helpers for a name without its extension and a localized unknown label.
 */
package com.gallevia.smsbackup.models;

import android.content.Context;

import com.gallevia.smsbackup.R;

import java.io.File;

public class SavedFile extends File {
    public String fileName;
    public String absolutePath;
    public String fileExtension;
    public FileType fileType;

    public SavedFile(String name, String absolutePath, String fileExtension, FileType fileType) {
        super(absolutePath);
        this.fileName = name;
        this.absolutePath = absolutePath;
        this.fileExtension = fileExtension;
        this.fileType = fileType;
    }

    /**
     * For example, "backup.tar.xml" becomes "backup.tar"; it works on fileName, not on the path
     * passed to File.
     */
    public String getFileNameWithoutExtension(){
       // Strips the last ".ext" suffix, if any
       return fileName.replaceFirst("[.][^.]+$", "");
    }
    public String getUnknownText(Context context) {
        return context.getString(R.string.unknown);
    }

}
