/*
 * Binds each SearchVideo to a grid cell showing its cover and title, and highlights the title of
 * videos in the selected state so the grid's selection mode is visible.
 */
package com.mideren.mideren.bootstrap.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.mideren.mideren.bootstrap.R;
import com.mideren.mideren.bootstrap.core.AvatarLoader;
import com.mideren.mideren.bootstrap.core.Constants;
import com.mideren.mideren.bootstrap.core.SearchVideo;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Adapter for displaying {@link SearchVideo} instances
 */
public class VideoListAdapter extends SingleTypeAdapter<SearchVideo> {
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
            "MMMM dd");

    private final AvatarLoader avatars;

    private final Context context;

    /**
     * Create adapter
     *
     * @param inflater
     * @param items
     */
    public VideoListAdapter(final Context context, final LayoutInflater inflater,
                            final List<SearchVideo> items, final AvatarLoader avatars) {
        super(inflater, R.layout.video_item);
        this.context = context;
        this.avatars = avatars;
        setItems(items);
    }

    @Override
    public long getItemId(final int position) {
        // The title's hash is the item id, so two videos with the same title share an id; an empty
        // title falls back to the position-based id.
        final String id = getItem(position).getTitleInfo();
        return !TextUtils.isEmpty(id) ? id.hashCode() : super
                .getItemId(position);
    }

    @Override
    protected int[] getChildViewIds() {
        // Order matters: index 0 is the cover view and index 1 is the title, as update uses them.
        return new int[]{R.id.cover, R.id.title};
    }

    @Override
    protected void update(final int position, final SearchVideo searchVideo) {
        TextView title = textView(1);
        ImageView cover = imageView(0);
        // Title styling is reset first on every bind, so a recycled cell that was highlighted
        // returns to normal.
        title.setTextColor(context.getResources().getColorStateList(R.color.textcolor_album_name));
        title.setBackgroundResource(R.drawable.album_name_sel);
        setText(1, String.format("%s", searchVideo.getTitleInfo()));
        String coverUrl = searchVideo.getCoverInfo();
        // Selected videos override that styling with the episode text color and the pressed
        // background color.
        if (searchVideo.state == Constants.SEARCH_VIDEO_STATE_SELECTED) {
            title.setTextColor(context.getResources().getColor(R.color.textcolor_episode_text));
            title.setBackgroundColor(context.getResources().getColor(R.color.btn_pressed));
        }
    }
}
