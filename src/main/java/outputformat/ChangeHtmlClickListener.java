/*
 * Handles taps on the style tiles of the HTML style screen, with one listener per tile and a fixed
 * code for each. Selecting a style checks ownership through the activity's BillingProcessor,
 * stores the style's name in the activity's preferences and then moves the selected overlay.
 * Previews open the style's bundled sample page through ChangeHtmlActivity. DARK_1, DARK_2 and IOS
 * are passed as locked, so they can only be stored once "unlock_all_styles" is owned.
 */
package outputformat;

import android.view.View;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.gallevia.smsbackup.R;
import com.gallevia.smsbackup.ui.html.ChangeHtmlActivity;

import outputformat.FormatClickListener;
import themes.ExportTheme;

/**
 * The code selects the action: 2 to 6 store CLASSIC, ELEGANT, DARK_1, DARK_2 and IOS, 7 launches
 * the "unlock_all_styles" purchase, 8, 9, 10, 0 and 1 preview CLASSIC, ELEGANT, DARK_1, DARK_2
 * and IOS.
 */
public final class ChangeHtmlClickListener implements View.OnClickListener {
    /**
     * Lists every overlay that a selection can show. All of them are hidden before the chosen one
     * is shown, so only one tile looks selected at a time.
     */
    private static final int[] SELECTED_OVERLAYS = {R.id.overlay_selected_classic, R.id.overlay_selected_elegant,
            R.id.overlay_selected_dark1, R.id.overlay_selected_dark2, R.id.overlay_selected_ios};

    /**
     * Set once in the constructor, this picks the branch onClick takes.
     */
    public final int code;
    public final ChangeHtmlActivity activity;

    public ChangeHtmlClickListener(int code, ChangeHtmlActivity activity) {
        this.code = code;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (code) {
            case 2:
                selectStyle(ExportTheme.CLASSIC, R.id.overlay_selected_classic, false);
                break;
            case 3:
                selectStyle(ExportTheme.ELEGANT, R.id.overlay_selected_elegant, false);
                break;
            case 4:
                selectStyle(ExportTheme.DARK_1, R.id.overlay_selected_dark1, true);
                break;
            case 5:
                selectStyle(ExportTheme.DARK_2, R.id.overlay_selected_dark2, true);
                break;
            case 6:
                selectStyle(ExportTheme.IOS, R.id.overlay_selected_ios, true);
                break;
            case 7:
                activity.getBillingProcessor().purchase(activity, "unlock_all_styles");
                break;
            case 8:
                previewStyle(ExportTheme.CLASSIC);
                break;
            case 9:
                previewStyle(ExportTheme.ELEGANT);
                break;
            case 10:
                previewStyle(ExportTheme.DARK_1);
                break;
            case 0:
                previewStyle(ExportTheme.DARK_2);
                break;
            // Code 1 and any code not matched above both land here and preview IOS, so a code of
            // 12 would also open the IOS sample.
            default:
                previewStyle(ExportTheme.IOS);
                break;
        }
    }

    /**
     * Stores the style and moves the selected overlay onto it. A locked style launches the
     * purchase instead while "unlock_all_styles" is not owned.
     */
    private void selectStyle(ExportTheme style, int overlayId, boolean locked) {
        BillingProcessor billingProcessor = activity.getBillingProcessor();
        // An unlocked style skips this check. A locked style without the purchase returns before
        // the preference or the overlays change, so the stored style stays as it was.
        if (locked && !billingProcessor.isPurchased("unlock_all_styles")) {
            billingProcessor.purchase(activity, "unlock_all_styles");
            return;
        }
        // The stored value is the enum name, such as "DARK_1".
        activity.getAppPreferences().setCssType(style.name());
        for (int id : SELECTED_OVERLAYS) {
            activity.findViewById(id).setVisibility(View.GONE);
        }
        activity.findViewById(overlayId).setVisibility(View.VISIBLE);
    }

    private void previewStyle(ExportTheme style) {
        // Opens /android_asset/samples/ followed by the lowercase name and .html, so DARK_2 opens
        // samples/dark_2.html.
        ChangeHtmlActivity.Companion.startConversationDetail(activity, FormatClickListener.samplePath(style));
    }
}
