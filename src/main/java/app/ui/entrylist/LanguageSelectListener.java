/*
 * Built for each dialog with the index checked when it opened and the language codes in row order,
 * so which can index codes directly.
 */
package app.ui.entrylist;

import android.content.DialogInterface;

import app.data.DataUtils;

import java.util.List;

/**
 * A row of the feed language dialog: stores the chosen language and loads its feeds into fresh
 * tabs. Choosing the language already checked changes nothing.
 */
public final class LanguageSelectListener implements DialogInterface.OnClickListener {

    public final FeedPagerFragment fragment;
    public final int checkedIndex;
    public final List<String> codes;

    public LanguageSelectListener(FeedPagerFragment fragment, int checkedIndex, List<String> codes) {
        this.fragment = fragment;
        this.checkedIndex = checkedIndex;
        this.codes = codes;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog closes on every click. The new code is stored before LoadFeedsTask starts,
        // and a fragment with no activity stores and loads nothing.
        dialog.dismiss();
        if (which != checkedIndex && fragment.getActivity() != null) {
            DataUtils.setFeedLanguage(fragment.getActivity(), codes.get(which));
            new FeedPagerFragment.LoadFeedsTask(fragment).execute();
        }
    }
}
