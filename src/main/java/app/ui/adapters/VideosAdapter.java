/*
 * Shows a paged list of videos from the database. DIFF matches rows by Room id and redraws a row
 * when its YouTube id or title changes. Binding fills the title, the date and a Picasso thumbnail,
 * and the holder's click builds a watch URL. The player mode is read on every tap, so a changed
 * setting applies without rebuilding the adapter. isChannel is read at bind time, so it must be
 * set before the list is shown, or rows must be rebound after it changes.
 */
package app.ui.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.daily.ghananewsheadlinesapp.R;
import com.google.android.youtube.player.YouTubeIntents;
import com.squareup.picasso.Picasso;

import java.util.Objects;

import app.data.PrefsHelper;
import app.data.entities.Video;
import app.utils.AppUtils;
import feed.reader.app.ui.adapter.StationListAdapter;

/**
 * The videos of a channel or playlist; a tap plays one in the YouTube app (player mode 0) or the
 * browser
 */
public class VideosAdapter extends PagedListAdapter<Video, VideosAdapter.ViewHolder> {

    /** What the list's fragment offers */
    public interface Listener {
        /**
         * Matches Fragment.startActivity, so a fragment can implement it with no extra code. It
         * may throw ActivityNotFoundException, which the holder's click catches.
         */
        void startActivity(Intent intent);
    }

    /**
     * Items count as the same by Room id. Contents compare only videoId and title, so a changed
     * thumbnail or date alone does not redraw a row.
     */
    public static final DiffUtil.ItemCallback<Video> DIFF = new DiffUtil.ItemCallback<Video>() {
        @Override
        public boolean areItemsTheSame(@NonNull Video a, @NonNull Video b) {
            return a.id == b.id;
        }

        @Override
        public boolean areContentsTheSame(@NonNull Video a, @NonNull Video b) {
            return Objects.equals(a.videoId, b.videoId) && Objects.equals(a.title, b.title);
        }
    };

    public final Context context;
    public final Listener listener;
    /** Channel videos show their date; a playlist's dates are those of its entries */
    public boolean isChannel;

    public VideosAdapter(Context context, Listener listener) {
        super(StationListAdapter.differConfig(context, DIFF));
        this.context = context;
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        // Reports the Room id, which is unique across the videos table, as the item id.
        return getItem(position).id;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Video video = getItem(position);
        holder.title.setText(video.title);
        holder.date.setText(video.publishedAt);
        // GONE rather than INVISIBLE, so a playlist row closes up the space the date would take.
        holder.date.setVisibility(isChannel ? View.VISIBLE : View.GONE);
        // Picasso shows the placeholder until the thumbnail loads, and cancels the older request
        // when the holder is rebound to another video.
        Picasso.get().load(video.thumbUrl).placeholder(R.drawable.empty_video_list).into(holder.thumb);
    }

    public final class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView thumb;
        public final TextView title;
        public final TextView date;

        public ViewHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.video_thumb);
            title = view.findViewById(R.id.video_title);
            date = view.findViewById(R.id.video_date);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is taken when the click happens, so it matches the row currently bound.
            Video video = getItem(getBindingAdapterPosition());
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + video.videoId));
            // Mode "0", also the default, pins the intent to the YouTube app's package and adds
            // its client extras. Any other mode leaves the intent open to any handler, such as a
            // browser.
            if ("0".equals(PrefsHelper.getYoutubePlayerMode(context))) {
                YouTubeIntents.addClientExtras(intent.setPackage(YouTubeIntents.getYouTubePackageName(context)), context);
            }
            // If no activity can handle the intent, for example when it is pinned to an app that
            // is not installed, the same URL goes to AppUtils.openUrl instead.
            try {
                listener.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                AppUtils.openUrl(context, intent.getDataString());
            }
        }
    }
}
