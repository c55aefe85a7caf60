package outputformat;

import android.view.View;

import com.gallevia.smsbackup.R;
import com.gallevia.smsbackup.ui.html.ChangeOutputFormatActivity;

import java.util.Locale;

import premium.PremiumViewModel;
import themes.ExportTheme;

/**
 * The index selects the action: 0, 2 and 3 store CLASSIC, PDF and DARK_2, 4 launches the
 * "unlock_all_styles" purchase, 1 and 5 preview IOS and ELEGANT.
 */
public final class FormatClickListener implements View.OnClickListener {
    static final int[] SELECTED_OVERLAYS = {R.id.overlay_selected_classic, R.id.overlay_selected_elegant,
            R.id.overlay_selected_pdf, R.id.overlay_selected_dark1, R.id.overlay_selected_dark2, R.id.overlay_selected_ios};

    public final ChangeOutputFormatActivity activity;
    public final int index;

    public FormatClickListener(ChangeOutputFormatActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        switch (index) {
            case 0:
                selectStyle(activity, ExportTheme.CLASSIC, R.id.overlay_selected_classic, false);
                break;
            case 1:
                previewStyle(activity, ExportTheme.IOS);
                break;
            case 2:
                selectStyle(activity, ExportTheme.PDF, R.id.overlay_selected_pdf, false);
                break;
            case 3:
                selectStyle(activity, ExportTheme.DARK_2, R.id.overlay_selected_dark2, true);
                break;
            case 4:
                activity.getViewModel().launchUnlockPurchase(activity);
                break;
            default:
                previewStyle(activity, ExportTheme.ELEGANT);
                break;
        }
    }

    /**
     * Stores the style and moves the selected overlay onto it. A locked style launches the
     * purchase instead while "unlock_all_styles" is not owned.
     */
    static void selectStyle(ChangeOutputFormatActivity activity, ExportTheme style, int overlayId, boolean locked) {
        PremiumViewModel viewModel = activity.getViewModel();
        if (locked && !Boolean.TRUE.equals(viewModel.isUnlocked().getValue())) {
            viewModel.launchUnlockPurchase(activity);
            return;
        }
        activity.getAppPreferences().setCssType(style.name());
        for (int id : SELECTED_OVERLAYS) {
            activity.findViewById(id).setVisibility(View.GONE);
        }
        activity.findViewById(overlayId).setVisibility(View.VISIBLE);
    }

    /**
     * Opens the style's sample page from the assets.
     */
    static void previewStyle(ChangeOutputFormatActivity activity, ExportTheme style) {
        activity.openConversationDetail(samplePath(style));
    }

    /**
     * The path ConversationDetailActivity loads as file://path: the asset samples/<style>.html.
     */
    public static String samplePath(ExportTheme style) {
        return "/android_asset/samples/" + style.name().toLowerCase(Locale.ROOT) + ".html";
    }
}
