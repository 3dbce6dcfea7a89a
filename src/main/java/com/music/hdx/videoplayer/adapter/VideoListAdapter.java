/*
 * Binds a list of video FileItems to rows and turns taps into playback, multi-selection and
 * per-video actions. A tap plays the video in DemoPlayer with the whole list, or toggles that item
 * while in selection mode. A long press enters selection mode and starts the host's ActionMode,
 * and the overflow popup runs one action, most of them handed to VideoActionListener. Selection
 * lives in each FileItem.selected flag plus the public counters, which the host reads. Row details
 * follow AppController.getVisibleFields, read once, and getViewType, read on every bind.
 */
package com.music.hdx.videoplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.music.hdx.videoplayer.Activity.TrimmerActivity;
import com.music.hdx.videoplayer.AppController;
import com.music.hdx.videoplayer.R;
import com.music.hdx.videoplayer.Utils.AppRating;
import com.music.hdx.videoplayer.VideoPlayer.DemoPlayer;
import com.music.hdx.videoplayer.entity.FileItem;

import java.util.ArrayList;

public final class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * True from a long press until the last item is tapped off or clearSelection runs; while true,
     * taps toggle selection and the popup stays hidden.
     */
    public boolean selectionMode = false;
    /**
     * Sum of item.size over the selected items, kept up step by step by the click handlers rather
     * than recomputed.
     */
    public long selectedSize = 0;
    public int selectedCount = 0;
    /**
     * Set when a long press starts the action mode; it is finished here only when the last
     * selected item is tapped off.
     */
    public ActionMode actionMode;
    /**
     * Must be set by the host before a long press; while it is null, selection mode starts without
     * an action mode.
     */
    public ActionMode.Callback actionModeCallback;
    /**
     * Must be set before the popup's convert, share, properties, delete or unfavorite entries are
     * used, since they call it without a null check.
     */
    public VideoActionListener listener;

    /**
     * Which details rows show; all start false and are switched on by the codes from
     * AppController.getVisibleFields.
     */
    protected boolean showThumbnail = false;
    protected boolean showLength = false;
    protected boolean showFullName = false;
    protected boolean showResolution = false;
    protected boolean showOther = false;
    protected boolean showLocation = false;
    protected boolean showSize = false;
    protected boolean showDate = false;
    private final Context context;
    private final AppCompatActivity activity;

    private ArrayList<FileItem> items;


    public VideoListAdapter(final Context ct, final ArrayList<FileItem> list) {
        context = ct;
        // ct must be an AppCompatActivity; it starts the action mode and the trimmer for a result.
        activity = (AppCompatActivity) ct;
        items = list;


        showThumbnail = false;
        showLength = false;
        showFullName = false;
        showResolution = false;
        showOther = false;
        showLocation = false;
        showSize = false;
        showDate = false;

        // Codes map 0 to thumbnail, 1 to length, 2 to full name, 3 to resolution, 4 to location, 5
        // to size and 6 to date. Other values are ignored and repeats are harmless, so {0, 4}
        // shows only thumbnail and location. The flags are read once, so a changed setting needs a
        // new adapter.
        final Integer[] checkedFilters = AppController.getVisibleFields();

        for (int i = 0; i < checkedFilters.length; i++) {

            if (checkedFilters[i] == 0) {
                showThumbnail = true;
            } else if (checkedFilters[i] == 1) {
                showLength = true;
            } else if (checkedFilters[i] == 2) {
                showFullName = true;
            } else if (checkedFilters[i] == 3) {
                showResolution = true;
            } else if (checkedFilters[i] == 4) {
                showLocation = true;
            } else if (checkedFilters[i] == 5) {
                showSize = true;
            } else if (checkedFilters[i] == 6) {
                showDate = true;
            }

        }


        notifyDataSetChanged();

    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    /**
     * Clears every item flag and both counters but does not finish actionMode; the caller ends it.
     */
    public final void clearSelection() {
        selectionMode = false;
        for (int i = 0; i < items.size(); i++) {
            items.get(i).selected = false;
        }
        selectedSize = 0;
        selectedCount = 0;

        notifyDataSetChanged();
    }

    /**
     * Converts an index into items to the index among the items whose hidden flag is false. For
     * hidden flags [false, true, false] and indexOf 2, the loop counts items 0 and 2 and breaks at
     * 2 with index 2, then returns 1. If the item at indexOf is hidden or out of range, there is
     * no break and the result is the visible count minus one. With none visible, or a null list
     * caught below, it returns 0.
     */
    public final int getVisibleIndex(final int indexOf) {
        int index = 0;
        int j = 0;
        try {
            for (int i = 0; i < items.size(); i++) {
                if (!items.get(i).hidden) {

                    index++;
                    if (i == indexOf) {
                        break;
                    }

                }
            }
        } catch (Exception e) {
        }
        if (index > 0) {
            j = index - 1;
        }
        return j;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View v = LayoutInflater.from(context)
                .inflate(R.layout.video_filesview_item, parent, false);
        return new VideoViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The listeners below capture this bind-time position and item;
        // notifyItemChanged(position) and onRemoveAt(position) rely on the row being rebound after
        // the list changes.
        final FileItem item = items.get(position);

        final VideoViewHolder videoHolder = (VideoViewHolder) holder;
        holder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(final View v) {
                        if (selectionMode) {
                            item.selected = !item.selected;


                            // On deselect, the list is scanned for any other selected item. If
                            // none is left, selection mode ends, the action mode is finished and
                            // the counters are zeroed; otherwise this item's size and one count
                            // are taken off. With 10 MB and 5 MB selected, tapping the 5 MB item
                            // leaves 10 MB and a count of 1.
                            if (!item.selected) {
                                boolean selectionHold = false;
                                for (int i = 0; i < items.size(); i++) {
                                    if (items.get(i).selected) {
                                        selectionHold = true;
                                        break;
                                    }
                                }
                                if (!selectionHold) {
                                    selectionMode = false;
                                    if (actionMode != null) {
                                        actionMode.finish();
                                    }
                                    selectedSize = 0;
                                    selectedCount = 0;
                                } else {
                                    selectedSize -= item.size;
                                    selectedCount -= 1;
                                }

                            } else {
                                selectedSize += item.size;
                                selectedCount += 1;
                            }
                            if (actionMode != null) {
                                // invalidate makes the callback's onPrepareActionMode run again,
                                // so it can refresh from the new counters.
                                actionMode.invalidate();
                            }
                            notifyItemChanged(position);

                        } else {
                            try {
                                com.crashlytics.android.answers.Answers.getInstance().logCustom(new com.crashlytics.android.answers.CustomEvent("From Favorites Play"));
                            } catch (final Exception e) {
                            }

                            // The player gets the whole list, not just this item, through a static
                            // field set before the activity starts.
                            DemoPlayer.videoList = items;
                            final Intent vintent = new Intent(context, DemoPlayer.class);
                            vintent.putExtra("videoPath", item.path);
                            vintent.putExtra("isStream", false);
                            context.startActivity(vintent);

                        }

                    }
                }
        );

        holder.itemView.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(final View view) {
                        try {
                            // Returning true consumes the long press, so onClick does not also
                            // toggle the item; a long press while already selecting does nothing.
                            if (!selectionMode) {
                                System.out.println(">>>> onLongClick adapter item::::" + position);
                                selectionMode = true;
                                item.selected = true;
                                // Totals start over from this single item.
                                selectedSize = item.size;
                                selectedCount = 1;
                                if (actionModeCallback != null) {
                                    actionMode = activity.startSupportActionMode(actionModeCallback);
                                }
                                notifyItemChanged(position);

                            }
                        } catch (final Exception e) {
                        }
                        return true;
                    }
                }
        );

        videoHolder.moreOption.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {

                        final PopupMenu popB = new PopupMenu(context, videoHolder.moreOption);
                        popB.setGravity(Gravity.END);
                        popB.inflate(R.menu.options_menu);
                        // The unfavorite entry is made visible explicitly in this popup.
                        popB.getMenu().findItem(R.id.op_menu_unfavorite).setVisible(true);
                        popB.setOnMenuItemClickListener(
                                new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(final MenuItem menuItem) {
                                        switch (menuItem.getItemId()) {
                                            case R.id.op_menu_play:
                                                try {
                                                    com.crashlytics.android.answers.Answers.getInstance().logCustom(new com.crashlytics.android.answers.CustomEvent("From Favorites Play"));
                                                } catch (final Exception e) {
                                                }
                                                DemoPlayer.videoList = items;
                                                final Intent vintent = new Intent(context, DemoPlayer.class);
                                                vintent.putExtra("videoPath", item.path);
                                                vintent.putExtra("isStream", false);
                                                context.startActivity(vintent);
                                                break;
                                            case R.id.op_menu_convrtmp3:

                                                listener.onConvertToMp3(item);


                                                break;
                                            case R.id.op_menu_cutvideo:
                                                final Intent intent = new Intent(activity, TrimmerActivity.class);
                                                // The duration goes to the trimmer in whole seconds:
                                                // "90500" ms gives 90. Request code 100 routes the
                                                // result to the host's onActivityResult.
                                                final int seconds = (int) (Long.parseLong(item.duration) / 1000);
                                                intent.putExtra("EXTRA_VIDEO_DURATION", seconds);
                                                intent.putExtra("EXTRA_VIDEO_PATH", item.path);
                                                activity.startActivityForResult(intent, 100);
                                                break;
                                            case R.id.op_menu_share:

                                                // These listener methods receive no item, so the
                                                // item is marked selected first; selectionMode and
                                                // the counters are left unchanged.
                                                item.selected = true;
                                                listener.onShare();

                                                break;
                                            case R.id.op_menu_property:

                                                item.selected = true;
                                                listener.onShowProperties();

                                                break;
                                            case R.id.op_menu_delete:
                                                item.selected = true;
                                                listener.onDeleteSelected();
                                                break;
                                            case R.id.op_menu_unfavorite:
                                                // Unfavorite passes the bind-time position instead
                                                // of marking the item.
                                                listener.onRemoveAt(position);
                                                break;
                                        }

                                        return false;
                                    }
                                }
                        );
                        // The popup is built on every tap but is shown only outside selection
                        // mode.
                        if (!selectionMode)
                            popB.show();

                    }
                }
        );
        // Selection looks different by view type. Other types show the selectionLayout overlay,
        // while the list type tints the row background. The unselected branch resets the white
        // background only for the list type, the one type that tints it.
        if (item.selected) {
            if (!AppController.getViewType().equalsIgnoreCase("list_viewtype")) {
                videoHolder.selectionLayout.setVisibility(View.VISIBLE);
            } else {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.selection_color));

                videoHolder.selectionLayout.setVisibility(View.GONE);

            }

        } else {
            if (AppController.getViewType().equalsIgnoreCase("list_viewtype")) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }
            videoHolder.selectionLayout.setVisibility(View.GONE);


        }

        videoHolder.nameView.setText(item.name);
        videoHolder.durationView.setText(AppRating.formatDuration(item.duration));
        Glide.with(context).load(item.path).
                centerCrop().
                crossFade().
                into(videoHolder.thumbnail);
        // List rows get extra detail lines, each shown or hidden by its flag; their texts are set
        // even when the view is hidden.
        if (AppController.getViewType().equalsIgnoreCase("list_viewtype")) {
            videoHolder.durationSecView.setText("Length " + AppRating.formatDuration(item.duration));
            videoHolder.locationView.setText(item.folderPath);
            videoHolder.dateView.setText(AppRating.formatDetail(item.date));
            videoHolder.sizeView.setText(AppRating.formatDetail(item.size));
            if (showThumbnail) {
                videoHolder.thumbCard.setVisibility(View.VISIBLE);
                videoHolder.dummyImage.setVisibility(View.GONE);

            } else {
                videoHolder.thumbCard.setVisibility(View.GONE);
                videoHolder.dummyImage.setVisibility(View.VISIBLE);
            }
            // The separate length line appears only when length is on and the thumbnail is off.
            if (showLength && !showThumbnail) {
                videoHolder.durationSecView.setVisibility(View.VISIBLE);
            } else {
                videoHolder.durationSecView.setVisibility(View.GONE);
            }

            if (showFullName) {
                videoHolder.nameView.setText(item.name);
            } else {
                // Names without an extension are shown in full.
                final String fileNameGet = item.name.lastIndexOf(".") >= 0 ? item.name.substring(0, item.name.lastIndexOf(".")) : item.name;
                videoHolder.nameView.setText(fileNameGet);
            }
            if (showResolution) {

                videoHolder.resolutionView.setVisibility(View.VISIBLE);
                // The part after the last '*' is kept, so "1920 * 1080" gives "1080p". With no
                // '*', lastIndexOf is -1 and the whole trimmed string is used.
                final int startIndex = item.resolution.lastIndexOf("*");
                final String resoltn = item.resolution.substring(startIndex + 1, item.resolution.length()).trim();
                videoHolder.resolutionView.setText(resoltn + "p");
            } else {
                videoHolder.resolutionView.setVisibility(View.GONE);
            }
            if (showLocation) {
                videoHolder.locationView.setVisibility(View.VISIBLE);
            } else {
                videoHolder.locationView.setVisibility(View.GONE);
            }
            if (showDate) {
                videoHolder.dateView.setVisibility(View.VISIBLE);
            } else {
                videoHolder.dateView.setVisibility(View.GONE);
            }
            if (showSize) {
                videoHolder.sizeView.setVisibility(View.VISIBLE);
            } else {
                videoHolder.sizeView.setVisibility(View.GONE);
            }

        }
        // The time view toggles the thumbnail image itself, whereas the list view toggles its
        // card.
        if (AppController.getViewType().equalsIgnoreCase("time_viewtype")) {
            if (showThumbnail) {
                videoHolder.thumbnail.setVisibility(View.VISIBLE);
                videoHolder.dummyImage.setVisibility(View.GONE);
            } else {
                videoHolder.thumbnail.setVisibility(View.GONE);
                videoHolder.dummyImage.setVisibility(View.VISIBLE);
            }
        }
        // Applies to every view type.
        if (showLength) {
            videoHolder.lengthLayout.setVisibility(View.VISIBLE);
        } else {
            videoHolder.lengthLayout.setVisibility(View.GONE);
        }

    }

    public final int getItemCount() {
        if (items == null) {
            return 0;
        } else return items.size();
    }

    /**
     * Callbacks the host implements for the popup actions; the adapter holds one in listener.
     */
    public interface VideoActionListener {
        void onDeleteSelected();

        void onRemoveAt(int position);

        void onConvertToMp3(FileItem item);

        void onShare();

        void onShowProperties();
    }

    /**
     * Looks up all row views once per holder, so binding does not search the view tree again.
     */
    final class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, durationView, countView, locationView, dateView, sizeView, durationSecView, resolutionView;
        ImageView thumbnail, moreOption;
        CardView thumbCard;
        LinearLayout lengthLayout;
        RelativeLayout selectionLayout;
        AppCompatImageView dummyImage;


        VideoViewHolder(final View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.aspectImage);
            dummyImage = (AppCompatImageView) itemView.findViewById(R.id.dummyImage);
            thumbCard = (CardView) itemView.findViewById(R.id.img_thumb_card);
            moreOption = (ImageView) itemView.findViewById(R.id.more_option);
            selectionLayout = (RelativeLayout) itemView.findViewById(R.id.selectionLayout);
            nameView = (TextView) itemView.findViewById(R.id.txtVideoName);
            durationView = (TextView) itemView.findViewById(R.id.txtDuration);
            durationSecView = (TextView) itemView.findViewById(R.id.txtDurationSec);
            locationView = (TextView) itemView.findViewById(R.id.txtLocation);
            dateView = (TextView) itemView.findViewById(R.id.txtDate);
            sizeView = (TextView) itemView.findViewById(R.id.txtSize);
            resolutionView = (TextView) itemView.findViewById(R.id.txtResolution);
            countView = (TextView) itemView.findViewById(R.id.txtVideoCount);
            lengthLayout = (LinearLayout) itemView.findViewById(R.id.videoLengthLinear);
        }
    }


}
