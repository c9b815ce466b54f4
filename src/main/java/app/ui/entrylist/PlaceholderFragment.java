package app.ui.entrylist;

import androidx.fragment.app.Fragment;

/**
 * An empty page that keeps a pager non-empty until its real pages are loaded.
 */
public class PlaceholderFragment extends Fragment {
}
