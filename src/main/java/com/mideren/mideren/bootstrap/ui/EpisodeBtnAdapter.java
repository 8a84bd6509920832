/*
 * Renders one numbered button per episode of an album, styling each one from a bit-flag status
 * kept in a parallel array indexed by position. The constructor takes the episode list from
 * AlbumInfo and that status array, and update reads both together, so the array needs an entry for
 * every episode. show_type switches between two styles of the same states, and it is set through
 * setShowType before the views are drawn.
 */
package com.mideren.mideren.bootstrap.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.mideren.mideren.bootstrap.R;
import com.mideren.mideren.bootstrap.core.AlbumInfo;
import com.mideren.mideren.bootstrap.core.Constants;
import com.mideren.mideren.bootstrap.util.Comm;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;

import java.util.ArrayList;

public class EpisodeBtnAdapter extends SingleTypeAdapter<ArrayList<String>> {
    public String TAG = "EpisodeBtnAdapter";
    /**
     * Indexed by list position; each int carries the BTN_STATUS flags that update tests.
     */
    private final int[] btnStatus;
    private final Context context;
    private ArrayList<ArrayList<String>> episodeInfos;
    private int show_type = 0;//0,album grid  1, play

    public EpisodeBtnAdapter(final Context context,
                             final LayoutInflater inflater, AlbumInfo data, int[] btn_status) {
        super(inflater, R.layout.episode_btn);
        this.btnStatus = btn_status;
        this.context = context;
        episodeInfos = data.getEpisodeInfo();
        setItems(episodeInfos);
    }

    public void setShowType(int t) {
        show_type = t;
    }

    @Override
    public long getItemId(final int position) {
        // Element 0 of an episode serves as its id; its string hash gives a stable id, and an
        // empty id falls back to the position-based default.
        final String id = getItem(position).get(0);
        return !TextUtils.isEmpty(id) ? id.hashCode() : super.getItemId(position);
    }

    @Override
    protected int[] getChildViewIds() {
        return new int[]{R.id.episode_btn};
    }

    @Override
    protected void update(final int position, final ArrayList<String> item) {
        // Element 3, when present, must be an integer string and is shown as the episode number;
        // otherwise the number is position + 1, so position 4 shows 5.
        int episode_num;
        if (item.size() > 3)
            episode_num = Integer.parseInt((item.get(3)));
        else
            episode_num = position + 1;
        setText(0, String.format("%d", episode_num));
        TextView TVepisode = getView(0, TextView.class);
        int status = btnStatus[position];
        // Color and size are reset on every bind because the view may be recycled from an item
        // that was styled differently.
        TVepisode.setTextColor(context.getResources().getColorStateList(R.color.textcolor_episode_text));
        TVepisode.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.episode_max_text_size));
        // Only the first matching state among downloaded, downloading and selected applies; with
        // none of these flags the default purple background is used.
        if (Comm.check_bit(Constants.BTN_STATUS_DOWNLOADED, status) != 0) {//downloaded
            if (show_type == 0)
                TVepisode.setBackgroundResource(R.drawable.episode_btn_download_selector);
            else if (show_type == 1) {
                TVepisode.setBackgroundResource(android.R.color.transparent);
                TVepisode.setTextColor(context.getResources().getColor(R.color.textcolor_episode_downloaded));
            }
        } else if (Comm.check_bit(Constants.BTN_STATUS_DOWNLOADING, status) != 0) {//downloading
            if (show_type == 0)
                TVepisode.setBackgroundResource(R.drawable.episode_btn_downloading_selector);
            else if (show_type == 1) {
                TVepisode.setBackgroundResource(android.R.color.transparent);
                TVepisode.setTextColor(context.getResources().getColor(R.color.textcolor_episode_downloaded));
            }
        } else if (Comm.check_bit(Constants.BTN_STATUS_SELECTED, status) != 0) {//selected
            if (show_type == 1) {
                TVepisode.setBackgroundResource(R.drawable.circle_purple_big);
                TVepisode.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.episode_max_selected_text_size));
            }
        } else {
            TVepisode.setBackgroundResource(R.drawable.episode_btn_purple_bold_sel);
        }
        // The last-played flag is checked afterwards and overrides the earlier styling; for
        // example, a downloaded, last-played episode in grid mode ends with the to-play background
        // and the larger text.
        if (Comm.check_bit(Constants.BTN_STATUS_LAST_PLAY, status) != 0) {
            TVepisode.setTextColor(context.getResources().getColorStateList(R.color.textcolor_episode_text));
            if (show_type == 0) {
                TVepisode.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.episode_max_selected_text_size));
                TVepisode.setBackgroundResource(R.drawable.episode_btn_toplay_selector);
            } else if (show_type == 1) {
                TVepisode.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.episode_max_text_size));
                TVepisode.setTextColor(context.getResources().getColor(R.color.textcolor_episode_downloaded));
            }
        }
    }
}
