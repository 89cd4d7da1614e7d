/*
 * Maps layout resource ids to public static int fields: fixed integer literals first, then fields
 * copied from the imported R class. None is final, so readers get whatever value a field holds at
 * the time.
 */
package app.quiz;

import com.norvefen.longaddition.R;

public abstract class LayoutIds {
    public static int layout7f0c001c = 2131492892;
    public static int layout7f0c001d = 2131492893;
    public static int layout7f0c0032 = 2131492914;
    public static int layout7f0c0033 = 2131492915;
    public static int layout7f0c0034 = 2131492916;
    public static int layout7f0c0035 = 2131492917;
    public static int layout7f0c0036 = 2131492918;
    public static int layout7f0c0037 = 2131492919;
    public static int layout7f0c0038 = 2131492920;
    public static int layout7f0c0039 = 2131492921;
    public static int layout7f0c003a = 2131492922;
    public static int layout7f0c003b = 2131492923;
    public static int layout7f0c003c = 2131492924;
    public static int layout7f0c003d = 2131492925;
    public static int layout7f0c003e = 2131492926;
    /**
     * recordsPage is a plain literal, not an R reference, yet RecordsFragment.onCreateView
     * inflates it. That fragment then looks up ViewIds.recordsList in the result, so this layout
     * has to contain that view; otherwise findViewById returns null and setupLayoutManager fails
     * on it.
     */
    public static int recordsPage = 2131492927;
    public static int layout7f0c0040 = 2131492928;
    public static int layout7f0c007e = 2131492990;
    /**
     * activity_main and fragment_navigation_drawer keep the underscore names of the R entries they
     * copy.
     */
    public static int activity_main = R.layout.activity_main;
    public static int fragmentLevelSelect = R.layout.fragment_level_select;
    public static int fragmentLongAddition = R.layout.fragment_long_addition;
    public static int fragmentTablePager = R.layout.fragment_table_pager;
    public static int helpDialog = R.layout.help_dialog;
    public static int levelSelect = R.layout.level_select;
    public static int levelUpToast = R.layout.level_up_toast;
    public static int rankSubmitDialog = R.layout.rank_submit_dialog;
    public static int resultsDialog = R.layout.results_dialog;
    public static int settings = R.layout.settings;
    public static int fragment_navigation_drawer = R.layout.fragment_navigation_drawer;
}
