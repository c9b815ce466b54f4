/*
 * Applies the theme clicked in a ThemePickerDialog list: the clicked position indexes
 * AppTheme.values(), so the list must show themes in the enum's declaration order. The picker is
 * dismissed, the enum name is saved under theme_app and the activity is recreated; failures are
 * only printed.
 */
package app.ui.entrylist;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import app.ui.theme.AppTheme;

public final class ThemeItemClickListener implements AdapterView.OnItemClickListener {
	
	public final ThemePickerDialog owner;
	
	public ThemeItemClickListener(ThemePickerDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		AppTheme newAppTheme = AppTheme.values()[position];
		ThemePickerDialog owner = this.owner;
		if(owner.getDialog() != null) owner.getDialog().dismiss();

		Activity activity = owner.getActivity();
		try {
			PreferenceManager.getDefaultSharedPreferences(activity)
					.edit()
					.putString("theme_app", newAppTheme.name())
					.apply();
			activity.recreate(); // the screen shows again in the new theme
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
