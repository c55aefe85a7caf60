/*
 * Handles a second set of style tiles on the output format screen. It reuses FormatClickListener's
 * static helpers, so storing, locking and previews behave as they do in that listener. Ownership
 * is checked against the view model's isUnlocked value rather than through a BillingProcessor.
 */
package outputformat;

import android.view.View;

import com.gallevia.smsbackup.R;
import com.gallevia.smsbackup.ui.html.ChangeOutputFormatActivity;

import themes.ExportTheme;

/**
 * The index selects the action: 1, 2 and 3 store ELEGANT, DARK_1 and IOS, 0, 4 and 5 preview
 * DARK_2, CLASSIC and DARK_1.
 */
public final class PreviewClickListener implements View.OnClickListener {
    public final ChangeOutputFormatActivity activity;
    public final int index;

    public PreviewClickListener(ChangeOutputFormatActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // Index 5 and any other index outside 0 to 4 fall to the default and preview DARK_1.
        switch (index) {
            case 0:
                FormatClickListener.previewStyle(activity, ExportTheme.DARK_2);
                break;
            case 1:
                FormatClickListener.selectStyle(activity, ExportTheme.ELEGANT, R.id.overlay_selected_elegant, false);
                break;
            case 2:
                // DARK_1 and IOS are passed as locked, so without the unlock they launch the
                // purchase and store nothing.
                FormatClickListener.selectStyle(activity, ExportTheme.DARK_1, R.id.overlay_selected_dark1, true);
                break;
            case 3:
                FormatClickListener.selectStyle(activity, ExportTheme.IOS, R.id.overlay_selected_ios, true);
                break;
            case 4:
                FormatClickListener.previewStyle(activity, ExportTheme.CLASSIC);
                break;
            default:
                FormatClickListener.previewStyle(activity, ExportTheme.DARK_1);
                break;
        }
    }
}
