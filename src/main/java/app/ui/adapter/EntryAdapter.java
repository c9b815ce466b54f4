/*
 * A PagedListAdapter for search results that reuses StationListAdapter's view holder, diff
 * callback and differ config, so rows look and diff like the main lists. Rows use the layout id
 * passed in. The listener turns each entry's raw excerpt into the shown text, and a tap passes the
 * entry's url to an ACTION_VIEW intent.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.paging.PagedListAdapter;

import feed.reader.app.data.model.Entry;
import feed.reader.app.ui.adapter.StationListAdapter;

/**
 * Rows of paged search results in the given item layout, showing the plain-text excerpt the
 * listener makes. A tapped row opens the entry's page.
 */
public class EntryAdapter extends PagedListAdapter<Entry, StationListAdapter.ViewHolder> {

    /** What the search screen offers the adapter. */
    public interface Listener {

        /**
         * Called on every bind with the entry's stored excerpt, and its result is shown as is.
         */
        String extractExcerpt(String rawText);
    }

    private final Context context;
    private final int itemLayout;
    private final Listener listener;

    public EntryAdapter(Context context, int itemLayout, Listener listener) {
        super(StationListAdapter.differConfig(context, StationListAdapter.DIFF));
        this.context = context;
        this.itemLayout = itemLayout;
        this.listener = listener;
    }

    @Override
    public StationListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final StationListAdapter.ViewHolder holder =
                new StationListAdapter.ViewHolder(LayoutInflater.from(context).inflate(itemLayout, parent, false));
        // The click listener is set once per holder and reads the position at click time, so a
        // recycled holder opens the entry it currently shows. An item still loading (null) is
        // ignored.
        holder.itemView.setOnClickListener(v -> {
            Entry entry = getItem(holder.getAdapterPosition());
            if (entry != null) context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(entry.url)));
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(StationListAdapter.ViewHolder holder, int position) {
        Entry entry = getItem(position);
        holder.bind(entry);
        // Paged lists can hold null placeholders. The null reaches bind as is, and the excerpt is
        // cleared rather than sent to the listener.
        holder.excerpt.setText(entry == null ? "" : listener.extractExcerpt(entry.excerpt));
    }
}
