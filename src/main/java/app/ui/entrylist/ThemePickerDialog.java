/*
 * Shows a dialog with a grid of colored circles for picking the app theme, one circle for each
 * AppTheme constant in declaration order. onCreateDialog builds the grid, fills it through
 * ThemeAdapter and sends item clicks to a ThemeItemClickListener given this dialog. ThemeAdapter
 * maps each grid position to AppTheme.values()[position] and paints the circle with that theme's
 * colorRes. It shows the icon only on the item whose enum name equals AppHelper.getThemeName. Each
 * item view keeps a ThemeViewHolder in its tag, so recycled views skip the view lookups.
 */
package app.ui.entrylist;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.daily.ghananewsheadlinesapp.R;

import app.data.AppHelper;
import app.ui.theme.AppTheme;
import app.util.ViewUtils;

// theme picker dialog
public class ThemePickerDialog extends DialogFragment {
    // handle dialog creation
    @Override
    public Dialog onCreateDialog(Bundle saveInstanceState) {

        // get activity or bail out if that’s not possible
        FragmentActivity activity = getActivity();
        // Without getActivity() the plain default dialog is returned, with no theme grid.
        if (activity == null) {
            return super.onCreateDialog(saveInstanceState);
        }

        // create custom view
        GridView gridView = new GridView(getActivity());
        gridView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Spacing, column width and padding are given in dp and converted to pixels for the
        // activity's density; with AUTO_FIT the column count follows from the 56 dp column width.
        gridView.setHorizontalSpacing(ViewUtils.dpToPx(getActivity(), 16f));
        gridView.setVerticalSpacing(ViewUtils.dpToPx(getActivity(), 16f));
        gridView.setColumnWidth(ViewUtils.dpToPx(getActivity(), 56f));
        int padding = ViewUtils.dpToPx(getActivity(), 22f);
        gridView.setPadding(padding, padding, padding, padding);
        // clipToPadding false lets the items draw into the 22 dp padding.
        gridView.setClipToPadding(false);
        // A transparent selector hides the default press highlight on items.
        gridView.setSelector(android.R.color.transparent);
        gridView.setGravity(Gravity.CENTER);
        gridView.setNumColumns(GridView.AUTO_FIT);
        gridView.setAdapter(new ThemeAdapter(getActivity()));
        gridView.setOnItemClickListener(new ThemeItemClickListener(this));

        if (activity == null) return super.onCreateDialog(saveInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(gridView);
        builder.setTitle(this.getString(R.string.nav_drawer_themes));
        return builder.create();
    }

    // holds view for each individual item in grid view
    public static class ThemeViewHolder {
        public View themeView;
        public ImageView iconView;
    }

    // adapter that provides custom view for each item in grid view
    public static class ThemeAdapter extends BaseAdapter {

        // adapter variables
        public final LayoutInflater inflater;
        public final Context context;


        public ThemeAdapter(Context context) {
            this.context = context;
            // The inflater is fetched once here and reused for every item view.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            // get number of available themes
            return AppTheme.values().length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The item id is the position, which equals the theme's ordinal.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            // get app theme
            final AppTheme appTheme = AppTheme.values()[position];

            // sets view for each item in grid
            ThemeViewHolder holder;
            // A recycled view already carries its holder in the tag, so only new views are
            // inflated and looked up.
            if (view == null) {
                view = inflater.inflate(R.layout.list_item_theme_dialog, parent, false);
                holder = new ThemeViewHolder();
                holder.themeView = view.findViewById(R.id.theme);
                holder.iconView = view.findViewById(com.mopub.mobileads.R.id.icon);
                view.setTag(holder);
            } else {
                holder = (ThemeViewHolder) view.getTag();
            }

            // set icon according to selected theme
            ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
            if (holder.iconView!= null) {
                // Matches the stored theme name against the enum constant's name. The match's icon
                // is tinted grey_deepen when ViewUtils.useDarkIcon is true and white otherwise,
                // and every other item hides its icon.
                if (AppHelper.getThemeName(context).equals(appTheme.name())) {
                    holder.iconView.setVisibility(View.VISIBLE);
                    if (ViewUtils.useDarkIcon(context)) {
                        holder.iconView.setColorFilter(ContextCompat.getColor(context, R.color.grey_deepen));
                    } else {
                        holder.iconView.setColorFilter(ContextCompat.getColor(context, android.R.color.white));
                    }
                } else {
                    holder.iconView.setVisibility(View.GONE);
                }
            }

            // set background color for theme
            if (holder.themeView != null) {
                // colorRes is resolved to a color int for this context and painted into the oval.
                drawable.getPaint().setColor(ContextCompat.getColor(context, appTheme.colorRes));
                holder.themeView.setBackground(drawable);
            }

            // return view
            return view;
        }
    }
}
