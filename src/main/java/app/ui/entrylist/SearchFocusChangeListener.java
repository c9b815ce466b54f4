/*
 * Hides the soft keyboard as soon as the view this listener is attached to loses focus, using the
 * input method service of the fragment's activity.
 */
package app.ui.entrylist;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the keyboard when the search field loses focus (as after a submit).
 */
public final class SearchFocusChangeListener implements View.OnFocusChangeListener {
   public final EntrySearchFragment fragment;

   public SearchFocusChangeListener(EntrySearchFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onFocusChange(View view, boolean hasFocus) {
      // getActivity is null once the fragment is detached, and then nothing is hidden; gaining
      // focus never hides anything.
      if (!hasFocus && fragment.getActivity() != null) {
         InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
         imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
      }
   }
}
