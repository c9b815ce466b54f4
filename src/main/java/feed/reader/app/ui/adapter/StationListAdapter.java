/*
 * RecyclerView adapter over a paged list of entries whose updates are diffed off the main thread
 * by an AsyncPagedListDiffer; lists reach it through the public differ. Row taps and long presses
 * go back through the Listener to find the entry by position, so rows that are not paged entries,
 * such as ads, are resolved by the list screen and not by the differ. Opening and bookmarking
 * write to the database on the app's background executor, while the intent and the toast run on
 * the main thread at once.
 */
package feed.reader.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.paging.AsyncPagedListDiffer;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.daily.ghananewsheadlinesapp.R;
import com.squareup.picasso.Picasso;

import app.data.Prefs;
import feed.reader.app.MyApplication;
import feed.reader.app.data.model.Entry;

/**
 * Rows of paged entries in the given item layout. A tapped row's entry is marked read (and
 * recently read), the list position is saved, and the entry's page opens with request code 101.
 * A long press adds the entry to the bookmarks, or takes it out of them.
 */
public class StationListAdapter extends RecyclerView.Adapter<StationListAdapter.ViewHolder> {

    /** What the list screen offers the adapter (EntryListFragment has all three). */
    public interface Listener {

        /** The entry at a position of the list as shown (ads included), or null. */
        Entry getEntryAt(int position);

        /** The list's arguments: its source id under "id". */
        Bundle getArguments();

        void startActivityForResult(Intent intent, int requestCode);
    }

    /**
     * Rows are matched by id. A row is redrawn only when its unread flag, title or thumbnail
     * changes, so a change to another field, such as the bookmark flag or the excerpt, does not
     * refresh a row on screen.
     */
    public static final DiffUtil.ItemCallback<Entry> DIFF = new DiffUtil.ItemCallback<Entry>() {
        @Override
        public boolean areItemsTheSame(Entry oldItem, Entry newItem) {
            return oldItem.id == newItem.id;
        }

        @Override
        public boolean areContentsTheSame(Entry oldItem, Entry newItem) {
            return oldItem.isUnread == newItem.isUnread && TextUtils.equals(oldItem.title, newItem.title)
                    && TextUtils.equals(oldItem.thumbUrl, newItem.thumbUrl);
        }
    };

    public final AsyncPagedListDiffer<Entry> differ;
    private final Context context;
    private final int itemLayout;
    private final Listener listener;

    public StationListAdapter(Context context, int itemLayout, Listener listener) {
        this.context = context;
        this.itemLayout = itemLayout;
        this.listener = listener;
        // AdapterListUpdateCallback passes the diff's inserts, removals and moves on to this
        // adapter's notify calls.
        differ = new AsyncPagedListDiffer<>(new AdapterListUpdateCallback(this), differConfig(context, DIFF));
    }

    /** New pages are compared with the shown ones on the app's background executor. */
    public static <T> AsyncDifferConfig<T> differConfig(Context context, DiffUtil.ItemCallback<T> diff) {
        // The executor from MyApplication takes the place of the library's default thread pool for
        // diffing.
        return new AsyncDifferConfig.Builder<>(diff)
                .setBackgroundThreadExecutor(((MyApplication) context.getApplicationContext()).getExecutors().background).build();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(itemLayout, parent, false));
        // The position is read at tap time rather than when the holder is made, because a recycled
        // holder shows other rows; during a pending layout change it is NO_POSITION (-1), and that
        // value goes to getEntryAt as it is.
        holder.itemView.setOnClickListener(v -> openEntry(holder.getAdapterPosition()));
        holder.itemView.setOnLongClickListener(v -> toggleBookmark(holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // getItem also tells the paged list which position is near view, which triggers loading
        // further pages; it returns null for a placeholder.
        holder.bind(differ.getItem(position));
    }

    @Override
    public int getItemCount() {
        return differ.getItemCount();
    }

    private void openEntry(int position) {
        // Uses the listener's lookup instead of differ.getItem because the listener's positions
        // count every row shown.
        final Entry entry = listener.getEntryAt(position);
        if (entry == null) return;
        final MyApplication application = (MyApplication) context.getApplicationContext();
        application.getExecutors().background.execute(
                () -> application.getRepository().database.entryDao().markOpened(entry.id));
        // The saved position is keyed by the list's "id" argument, which is 0 when absent.
        Prefs.saveListPosition(context, listener.getArguments().getInt("id"), position);
        // The page opens in whatever app handles the URL; 101 is the request code the list screen
        // receives back.
        listener.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(entry.url)), 101);
    }

    private boolean toggleBookmark(int position) {
        final Entry entry = listener.getEntryAt(position);
        if (entry == null) return false;
        // The new flag is the opposite of the one the shown row holds: 0 gives 1, and anything
        // else gives 0.
        final int bookmarked = entry.isBookmarked == 0 ? 1 : 0;
        final MyApplication application = (MyApplication) context.getApplicationContext();
        application.getExecutors().background.execute(
                () -> application.getRepository().database.entryDao().setBookmarked(entry.id, bookmarked));
        // The toast reports the requested change at once, before the background write runs.
        Toast.makeText(context, bookmarked == 1 ? R.string.bookmark_added : R.string.bookmark_removed, Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    /** One entry row; the layouts hold the title and any of date, excerpt and thumbnail. */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * date, excerpt and thumbnail are null when the layout lacks those views; title has no
         * such check, so every layout must have it.
         */
        public final TextView title;
        public final TextView date;
        public final TextView excerpt;
        public final ImageView thumbnail;

        public ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.entry_title);
            date = view.findViewById(R.id.entry_date);
            excerpt = view.findViewById(R.id.entry_excerpt);
            thumbnail = view.findViewById(R.id.entry_thumbnail);
        }

        /** Shows the entry; null (a row whose page is not loaded yet) shows blank. */
        public void bind(Entry entry) {
            // A placeholder binds as an empty Entry, which clears the text left over from a
            // recycled row.
            if (entry == null) entry = new Entry();
            title.setText(entry.title);
            if (date != null) date.setText(entry.date);
            if (excerpt != null) excerpt.setText(entry.excerpt);
            if (thumbnail != null) {
                // Loading null clears the view and cancels any earlier request for it; an empty
                // URL is turned into null because Picasso rejects an empty path.
                Picasso.get().load(TextUtils.isEmpty(entry.thumbUrl) ? null : entry.thumbUrl).fit().centerCrop().into(thumbnail);
            }
        }
    }
}
