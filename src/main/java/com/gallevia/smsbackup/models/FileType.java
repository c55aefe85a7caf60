/*
 * Pairs each export file kind with the MIME type and icon used when sharing it, and picks the
 * share intent action from the file count.
 */
package com.gallevia.smsbackup.models;

import android.content.Intent;

import com.gallevia.smsbackup.R;

public enum FileType {
    HTML("text/html", R.drawable.ic_filetype_html),
    ZIP("application/zip", R.drawable.ic_filetype_zip),
    JSON("application/json", R.drawable.ic_filetype_html),
    PDF("application/pdf", R.drawable.ic_filetype_pdf);

    private String mimeType;
    /**
     * The value -1 means no icon and is what hasIconRes tests; the no-arg constructor leaves this
     * default and a null mimeType.
     */
    private int iconRes = -1;

    FileType() {}

    FileType(String mimeType, int iconRes) {
        this();
        this.mimeType = mimeType;
        this.iconRes = iconRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getMimeType() {
        return mimeType;
    }

    public boolean hasIconRes() {
        return iconRes != -1;
    }

    public boolean hasMimeType() {
        return mimeType != null && mimeType.length() > 0;
    }

    /**
     * For example, 0 or 1 gives ACTION_SEND, while 2 gives ACTION_SEND_MULTIPLE.
     */
    public String getIntentAction(int fileCount) {
        if (fileCount > 1) {
            return Intent.ACTION_SEND_MULTIPLE;
        }
        return Intent.ACTION_SEND;
    }
}
