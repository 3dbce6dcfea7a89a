/*
 * Feeds a RecyclerView with video rows, date header rows or folder rows, using the layout chosen
 * by AppController.getViewType() and the field toggles read in loadViewOptions(). The list passed
 * to the constructor is the one shown, and filter() rebuilds it in place from the allVideos
 * snapshot. Tapping a video plays it, and a long press enters selection mode. While that mode
 * lasts, taps toggle items and keep selectedCount and selectedSize current for the action mode set
 * through setActionMode(). Per-row menu actions are passed to a VideoActionListener, apart from
 * play and trim, which start activities directly.
 */
package com.music.hdx.videoplayer.adapter2;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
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
import com.music.hdx.videoplayer.Activity.SubFolderActivity;
import com.music.hdx.videoplayer.Activity.TrimmerActivity;
import com.music.hdx.videoplayer.AppController;
import com.music.hdx.videoplayer.R;
import com.music.hdx.videoplayer.Utils.AppRating;
import com.music.hdx.videoplayer.VideoPlayer.DemoPlayer;
import com.music.hdx.videoplayer.entity.FileItem;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Bind and filter logic read the view type on every call, so each row reflects the view type in
 * force when it is bound.
 */
public final class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Unfiltered copy of the shown list, rebuilt by snapshotVideos(); filter() draws from it and
     * never changes it.
     */
    protected ArrayList<FileItem> allVideos;
    /**
     * The action mode that is invalidated after each selection tap and finished when the last item
     * is deselected; null when none is running.
     */
    protected android.support.v7.view.ActionMode actionMode;
    private final AppCompatActivity activity;
    /**
     * The caller's own list, not a copy: filter() clears and refills it, so the caller sees the
     * same contents.
     */
    private ArrayList<FileItem> displayedVideos;
    //////// View Options //////////////
    protected boolean showThumbnail = false;
    /**
     * Set from option id 1; in list view it shows the length text only when thumbnails are hidden,
     * and in every video layout it shows lengthLayout.
     */
    protected boolean showDurationSec = false;
    protected boolean showFullName = false;
    protected boolean showResolution = false;
    protected boolean showSubtitle = false;
    protected boolean showLocation = false;
    protected boolean showSize = false;
    protected boolean showDate = false;
    ////////////// Basic variables for Selection /////////////////
    public boolean selectionActive = false;
    /**
     * Sum of item.size over the selected items, kept in step with each toggle; reset to 0 when
     * selection ends.
     */
    public long selectedSize = 0;
    /**
     * Number of selected items; a long press sets it to 1, and each tap adds or removes one.
     */
    public int selectedCount = 0;
    /**
     * Receives share, convert-to-MP3, property and delete requests from a row's popup menu.
     */
    VideoActionListener actionListener;
    /**
     * Needed for a long press to start an action mode; without it, selection still begins but no
     * action mode appears.
     */
    private android.support.v7.view.ActionMode.Callback actionModeCallback;
    /**
     * Values returned by getItemViewType(); 1 marks a row whose FileItem has isHeader set.
     */
    final int headerViewType = 1, normalViewType = 0;


    ////// Adapter contrsutor and initialize variables /////////////
    public VideoListAdapter(Context context, ArrayList<FileItem> allFiles) {
        this.context = context;
        // The context must be an AppCompatActivity, since it is used to start the support action
        // mode and to start the trimmer for a result.
        this.activity = (AppCompatActivity) context;
        this.displayedVideos = allFiles;
        this.allVideos = new ArrayList<>();
        // The snapshot must be taken after displayedVideos is assigned, or filter() with empty
        // text would restore nothing.
        snapshotVideos();
        loadViewOptions();
    }

    ////////////// Methods for View options ///////////////////////////////
    public void loadViewOptions() {
        try {
            // All flags are reset first so that options removed since the last load turn off. If
            // getVisibleFields() throws, every flag stays false and the list is not refreshed.
            showThumbnail = false;
            showDurationSec = false;
            showFullName = false;
            showResolution = false;
            showSubtitle = false;
            showLocation = false;
            showSize = false;
            showDate = false;
            // Each id turns on one flag: 0 thumbnail, 1 length, 2 full name, 3 resolution, 4
            // location, 5 size, 6 date. Ids outside 0 to 6 are ignored.
            Integer[] optnid = AppController.getVisibleFields();
            for (int i = 0; i < optnid.length; i++) {
                if (optnid[i] == 0) {
                    showThumbnail = true;
                } else if (optnid[i] == 1) {
                    showDurationSec = true;
                } else if (optnid[i] == 2) {
                    showFullName = true;
                } else if (optnid[i] == 3) {
                    showResolution = true;
                } else if (optnid[i] == 4) {
                    showLocation = true;
                } else if (optnid[i] == 5) {
                    showSize = true;
                } else if (optnid[i] == 6) {
                    showDate = true;
                }
            }
            // Rebinds every row so the new flags take effect on rows already on screen.
            notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    //// Methods For Recycler View ///////////////////////////////
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Headers use the same layout in every view type; the view type only picks the layout for
        // video rows.
        if (viewType == headerViewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.videolist_header_item, parent, false);
            return new HeaderViewHolder(v);
        }
            View v;
            // Any view type other than folder or list falls through to the time layout.
            if (AppController.getViewType().equalsIgnoreCase("folder_viewtype")) {
                v = LayoutInflater.from(context).inflate(R.layout.video_folderview_item, parent, false);
            }else if(AppController.getViewType().equalsIgnoreCase("list_viewtype")) {
                v = LayoutInflater.from(context).inflate(R.layout.video_filesview_item, parent, false);
            } else {
                v = LayoutInflater.from(context).inflate(R.layout.video_timeview_item, parent, false);
            }
            return new VideoViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final FileItem item = displayedVideos.get(position);
        // Header rows only show their date text; they get no click handling.
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headHolder = (HeaderViewHolder) holder;
            headHolder.dateHeader.setText(item.headerDate);
        } else if (holder instanceof VideoViewHolder) {
            final VideoViewHolder viewHolder = (VideoViewHolder) holder;
            ////////// Need To set for folder view only ///////////////
            if (AppController.getViewType().equalsIgnoreCase("folder_viewtype")) {
                viewHolder.nameText.setText(item.bucketName);
                // For example, a videoCount of 12 shows as "12 Videos".
                viewHolder.countText.setText(item.videoCount + " Videos");
                // Folder rows open the folder's contents, passing its bucket id and name. No
                // long-press handler is set here, so selection cannot start from a folder row.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, SubFolderActivity.class);
                        intent.putExtra("BucketID", item.bucketId);
                        intent.putExtra("BucketName", item.bucketName);
                        context.startActivity(intent);
                    }
                });
            } else {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In selection mode a tap toggles the item instead of playing it.
                        if (selectionActive) {
                            item.selected = !item.selected;
                            if (!item.selected) {
                                // Scans every shown row to see whether anything is still selected
                                // after this item was cleared.
                                boolean deselectActionMode = true;
                                for (int i = 0; i < displayedVideos.size(); i++) {
                                    if (displayedVideos.get(i).selected) {
                                        deselectActionMode = false;
                                        break;
                                    }
                                }
                                // With nothing left selected, selection mode ends and both
                                // counters go back to 0 rather than being decremented.
                                if (deselectActionMode) {
                                    selectionActive = false;
                                    if (actionMode != null) {
                                        actionMode.finish();
                                    }
                                    selectedSize = 0;
                                    selectedCount = 0;
                                } else {
                                    selectedSize = selectedSize - item.size;
                                    selectedCount--;
                                }
                            } else {
                                selectedSize = selectedSize + item.size;
                                selectedCount++;
                            }
                            // Invalidating lets the action mode redraw with the new count and
                            // size.
                            if (actionMode != null) {
                                actionMode.invalidate();
                            }
                            notifyItemChanged(position);
                        } else {
                            // The player gets the shown videos, less the time view's header rows.
                            DemoPlayer.videoList = playlist();
                            Intent intent = new Intent(context, DemoPlayer.class);
                            intent.putExtra("videoPath", item.path);
                            intent.putExtra("isStream", false);
                            context.startActivity(intent);
                        }
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        try {
                            // A long press only starts selection. Once selection is on, further
                            // long presses do nothing and still consume the event.
                            if (!selectionActive) {
                                System.out.println(">>>> onLongClick adapter item::::" + position);
                                selectionActive = true;
                                item.selected = true;
                                // Counters restart from this single item and are not added to
                                // earlier values.
                                selectedSize = item.size;
                                selectedCount = 1;
                                if (actionModeCallback != null) {
                                    actionMode = activity.startSupportActionMode(actionModeCallback);
                                }
                                notifyItemChanged(position);
                            }
                        } catch (Exception e) {
                        }
                        return true;
                    }
                });

                // Only layouts that contain the more-options view get a menu.
                if (viewHolder.moreOptions != null) {
                    viewHolder.moreOptions.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopupMenu popupMenu = new PopupMenu(context, viewHolder.moreOptions);
                            popupMenu.setGravity(Gravity.END);
                            popupMenu.inflate(R.menu.options_menu);
                            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item1) {
                                    switch (item1.getItemId()) {
                                        case R.id.op_menu_cutvideo:
                                            Intent trIntent = new Intent(activity, TrimmerActivity.class);
                                            int videoDuration = 30;
                                            try {
                                                // item.duration is parsed as milliseconds and cut to
                                                // whole seconds, so "95000" becomes 95. If it cannot
                                                // be parsed, the trimmer gets 30.
                                                videoDuration = (int) (Long.parseLong(item.duration) / 1000);
                                            } catch (Exception ex) {
                                            }
                                            trIntent.putExtra("EXTRA_VIDEO_DURATION", videoDuration);
                                            trIntent.putExtra("EXTRA_VIDEO_PATH", item.path);
                                            activity.startActivityForResult(trIntent, 100);
                                            break;
                                        case R.id.op_menu_play:
                                            DemoPlayer.videoList = playlist();
                                            Intent intent = new Intent(context, DemoPlayer.class);
                                            intent.putExtra("videoPath", item.path);
                                            intent.putExtra("isStream", false);
                                            context.startActivity(intent);
                                            break;
                                        case R.id.op_menu_share:
                                            // The item is marked selected before the listener is
                                            // called, and this path changes neither selectedCount
                                            // nor selectedSize.
                                            item.selected = true;
                                            actionListener.onShare();
                                            break;
                                        case R.id.op_menu_convrtmp3:
                                            // Unlike share, property and delete, this passes the
                                            // item itself and leaves its selected flag alone.
                                            actionListener.onConvertToMp3(item);
                                            break;
                                        case R.id.op_menu_property:
                                            item.selected = true;
                                            actionListener.onProperty();
                                            break;
                                        case R.id.op_menu_delete:
                                            item.selected = true;
                                            actionListener.onDelete();
                                            break;
                                    }
                                    return false;
                                }
                            });
                            // The menu is built every time but shown only outside selection mode.
                            if (!selectionActive) {
                                popupMenu.show();
                            }
                        }
                    });
                }

                if (item.selected) {
                    // Folder and time layouts mark a selected row with the selection overlay. List
                    // layout tints the background instead and hides the overlay.
                    if (!AppController.getViewType().equalsIgnoreCase("list_viewtype")) {
                        viewHolder.selectionLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.itemView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.selection_color));
                        viewHolder.selectionLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (AppController.getViewType().equalsIgnoreCase("list_viewtype")) {
                        // The white background must be restored here, because a recycled list row
                        // may still carry the selection tint.
                        holder.itemView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.white));
                    }
                    viewHolder.selectionLayout.setVisibility(View.GONE);
                }
                // In list view this text is replaced below, depending on showFullName.
                viewHolder.nameText.setText(item.name);
                viewHolder.durationText.setText(AppRating.formatDuration(item.duration));
                // Glide loads the thumbnail straight from the video's file path into the thumbnail
                // view.
                Glide.with(context).load(item.path).centerCrop().crossFade().into(viewHolder.thumbnail);

                if (AppController.getViewType().equalsIgnoreCase("list_viewtype")) {
                    // The full length always goes into durationSecText; showDurationSec below only
                    // controls whether it is visible.
                    viewHolder.durationSecText.setText("Length " + AppRating.formatDuration(item.duration));
                    viewHolder.locationText.setText(item.folderPath);
                    viewHolder.dateText.setText(AppRating.formatDetail(item.date));
                    viewHolder.sizeText.setText(AppRating.formatDetail(item.size));

                    /////////// View Options ///////////////////////////////
                    if (showThumbnail) {
                        // In list view the thumbnail sits in thumbCard, and the placeholder takes
                        // its place when thumbnails are off.
                        viewHolder.thumbCard.setVisibility(View.VISIBLE);
                        viewHolder.placeholderImage.setVisibility(View.GONE);
                    } else {
                        viewHolder.thumbCard.setVisibility(View.GONE);
                        viewHolder.placeholderImage.setVisibility(View.VISIBLE);
                    }

                    if (showDurationSec && !showThumbnail) {
                        viewHolder.durationSecText.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.durationSecText.setVisibility(View.GONE);
                    }

                    if (showFullName) {
                        viewHolder.nameText.setText(item.name);
                    } else {
                        // Names without an extension are shown in full
                        int dotIndex = item.name.lastIndexOf(".");
                        // For example, "clip.final.mp4" shows as "clip.final", since only the text
                        // after the last dot is removed.
                        String videoNm = dotIndex >= 0 ? item.name.substring(0, dotIndex) : item.name;
                        viewHolder.nameText.setText(videoNm);
                    }

                    if (showResolution) {
                        viewHolder.resolutionText.setVisibility(View.VISIBLE);
                        // Keeps the text after the last "*", so "1920*1080" shows as "1080p". A
                        // value with no "*" is used whole, so "720" shows as "720p".
                        String resolutions = item.resolution.substring(item.resolution.lastIndexOf("*") + 1, item.resolution.length()).trim();
                        viewHolder.resolutionText.setText(resolutions + "p");
                    } else {
                        viewHolder.resolutionText.setVisibility(View.GONE);
                    }

                    if (showLocation) {
                        viewHolder.locationText.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.locationText.setVisibility(View.GONE);
                    }
                    if (showDate) {
                        viewHolder.dateText.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.dateText.setVisibility(View.GONE);
                    }
                    if (showSize) {
                        viewHolder.sizeText.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.sizeText.setVisibility(View.GONE);
                    }
                }

                // In time view the thumbnail toggle acts on the image view itself, not on a card.
                if (AppController.getViewType().equalsIgnoreCase("time_viewtype")) {
                    if (showThumbnail) {
                        viewHolder.thumbnail.setVisibility(View.VISIBLE);
                        viewHolder.placeholderImage.setVisibility(View.GONE);
                    } else {
                        viewHolder.thumbnail.setVisibility(View.GONE);
                        viewHolder.placeholderImage.setVisibility(View.VISIBLE);
                    }
                }

                // Applies to every video layout that reaches this point, including list view.
                if (showDurationSec) {
                    viewHolder.lengthLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.lengthLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return (displayedVideos == null) ? 0 : displayedVideos.size();
    }

    @Override
    public int getItemViewType(int position) {
        try {
            // A null entry, or a position that throws, counts as a normal video row.
            if (displayedVideos.get(position) != null && displayedVideos.get(position).isHeader) {
                return headerViewType;
            } else {
                return normalViewType;
            }
        } catch (Exception e) {
        }
        return normalViewType;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever filtering reorders or removes rows.
        return position;
    }

    ////// Methods for get current present video index /////////
    public int getVideoIndex(int pos) {
        // Counts non-header rows up to and including pos, then returns that count less one. For
        // [header, video, video, header, video] and pos 4, the count reaches 3 and 2 is returned.
        // If pos is a header, the loop runs to the end and the last video's index is returned.
        // With no videos, 0 is returned.
        int index = 0;
        try {
            for (int i = 0; i < displayedVideos.size(); i++) {
                if (!displayedVideos.get(i).isHeader) {
                    index++;
                    if (i == pos) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
        if (index > 0) {
            return (index - 1);
        }
        return index;
    }

    /** The videos shown, less the date header rows, as the player's playlist. */
    private ArrayList<FileItem> playlist() {
        ArrayList<FileItem> videos = new ArrayList<>();
        for (FileItem video : displayedVideos) {
            if (!video.isHeader) {
                videos.add(video);
            }
        }
        return videos;
    }

    /**
     * Clears every shown item's flag and both counters, but leaves any running action mode for the
     * caller to finish. Items hidden by a filter keep their flags.
     */
    protected final void clearSelection() {
        selectionActive = false;
        for (int i = 0; i < displayedVideos.size(); i++) {
            displayedVideos.get(i).selected = false;
        }
        selectedSize = 0;
        selectedCount = 0;
        notifyDataSetChanged();
    }

    /**
     * Implemented by the host to act on a menu choice. For delete, share and property the row's
     * item has already been marked selected, and convert receives the item directly.
     */
    public interface VideoActionListener {
        void onDelete();

        void onShare();

        void onConvertToMp3(FileItem item);

        void onProperty();
    }

    /**
     * The callback passed here is what a long press uses to start a new action mode; the mode
     * passed in is replaced whenever that happens.
     */
    public void setActionMode(android.support.v7.view.ActionMode mode, android.support.v7.view.ActionMode.Callback callback) {
        this.actionMode = mode;
        this.actionModeCallback = callback;
    }

    final class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        AppCompatImageView placeholderImage;
        CardView thumbCard;
        ImageView moreOptions;
        RelativeLayout selectionLayout;
        TextView nameText, durationText, durationSecText, locationText, dateText, sizeText, resolutionText;
        TextView countText;
        LinearLayout lengthLayout;

        /**
         * Views missing from the inflated layout are left null, which is why moreOptions is
         * checked before it is used.
         */
        VideoViewHolder(final View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.aspectImage);
            this.placeholderImage = (AppCompatImageView) view.findViewById(R.id.dummyImage);
            this.thumbCard = (CardView) view.findViewById(R.id.img_thumb_card);
            this.moreOptions = (ImageView) view.findViewById(R.id.more_option);
            this.selectionLayout = (RelativeLayout) view.findViewById(R.id.selectionLayout);
            this.nameText = (TextView) view.findViewById(R.id.txtVideoName);
            this.durationText = (TextView) view.findViewById(R.id.txtDuration);
            this.durationSecText = (TextView) view.findViewById(R.id.txtDurationSec);
            this.locationText = (TextView) view.findViewById(R.id.txtLocation);
            this.dateText = (TextView) view.findViewById(R.id.txtDate);
            this.sizeText = (TextView) view.findViewById(R.id.txtSize);
            this.resolutionText = (TextView) view.findViewById(R.id.txtResolution);
            this.countText = (TextView) view.findViewById(R.id.txtVideoCount);
            this.lengthLayout = (LinearLayout) view.findViewById(R.id.videoLengthLinear);
        }
    }

    final class HeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView dateHeader;

        HeaderViewHolder(View itemView) {
            super(itemView);
            dateHeader = (TextView) itemView.findViewById(R.id.imagesDate);
        }
    }

    /**
     * Must be called again after the shown list is changed from outside, or the next filter()
     * works from stale contents.
     */
    public void snapshotVideos() {
        allVideos.clear();
        allVideos.addAll(displayedVideos);
    }

    //// For serach functionality on video list /////////////////////
    public void filter(String text) {
        try {
            System.out.println("mainArray :- " + displayedVideos.size());
            System.out.println("filterArray :- " + allVideos.size());
        }catch (Exception e){e.printStackTrace();}
        // Matching is case-insensitive, using the default locale for both sides.
        text = text.toLowerCase(Locale.getDefault());
        displayedVideos.clear();
        // Empty text restores the full snapshot, header rows included.
        if (text.length() == 0) {
            displayedVideos.addAll(allVideos);
        } else {
            for (FileItem file : allVideos) {
                // Header rows are always dropped from a filtered result. Folder view matches on
                // bucketName and the others on the file name, so "cam" matches "Camera_01.mp4".
                if (AppController.getViewType().equalsIgnoreCase("folder_viewtype")) {
                    if (!file.isHeader){
                        if (file.bucketName != null && file.bucketName.toLowerCase(Locale.getDefault()).contains(text)) {
                            displayedVideos.add(file);
                        }
                    }
                }else {
                    if (!file.isHeader){
                        if (file.name != null && file.name.toLowerCase(Locale.getDefault()).contains(text)) {
                            displayedVideos.add(file);
                        }
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

}
