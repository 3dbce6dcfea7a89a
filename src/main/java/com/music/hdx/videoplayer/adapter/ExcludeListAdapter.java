/*
 * Lists media folders with a Show/Hide toggle on each row. Tapping the toggle calls
 * AppController.showFolder or hideFolder with the row's bucketId, sets AppController.needsRefresh,
 * flips item.hidden and rebinds every row. Hidden folders show an accent-coloured Show and a
 * struck-through path.
 */
package com.music.hdx.videoplayer.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.music.hdx.videoplayer.AppController;
import com.music.hdx.videoplayer.R;
import com.music.hdx.videoplayer.entity.FileItem;

import java.util.ArrayList;

public final class ExcludeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final AppCompatActivity activity;
    private ArrayList<FileItem> items;


    public ExcludeListAdapter(final Context ct, final ArrayList<FileItem> list) {
        context = ct;
        // ct must be an AppCompatActivity, or this cast throws ClassCastException.
        activity = (AppCompatActivity) ct;
        items = list;

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View v = LayoutInflater.from(context)
                .inflate(R.layout.exclude_list_item, parent, false);
        return new ExcludeViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final FileItem item = items.get(position);
        final ExcludeViewHolder u = (ExcludeViewHolder) holder;
        u.nameView.setText(item.bucketName);
        u.locationView.setText(item.folderPath);
        if (item.hidden) {
            u.statusView.setText("Show");
            u.statusView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            // The strike-through flag is OR-ed in here and masked out in the else branch because
            // rows are recycled; without clearing it, a reused row would keep the line.
            u.locationView.setPaintFlags(u.locationView.getPaintFlags() | android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            u.statusView.setText("Hide");
            u.statusView.setTextColor(ContextCompat.getColor(context, R.color.black));
            u.locationView.setPaintFlags(u.locationView.getPaintFlags() & (~android.graphics.Paint.STRIKE_THRU_TEXT_FLAG));

        }


        u.statusView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View v) {
                AppController.needsRefresh = true;

                if (item.hidden) {
                    AppController.showFolder(item.bucketId);
                } else {
                    AppController.hideFolder(item.bucketId);
                }
                // Flipped after the AppController call, so the next tap calls the opposite method;
                // notifyDataSetChanged then redraws the label, colour and strike-through.
                item.hidden = !item.hidden;


                notifyDataSetChanged();


            }
        });

    }


    @Override
    public final int getItemCount() {
        // A null list shows as empty instead of failing.
        if (items == null) {
            return 0;
        } else return items.size();
    }

    final class ExcludeViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, statusView, locationView;
        ImageView thumbnail;

        ExcludeViewHolder(final View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.aspectImage);
            nameView = (TextView) itemView.findViewById(R.id.txtVideoName);
            locationView = (TextView) itemView.findViewById(R.id.txtVideoCount);
            statusView = (TextView) itemView.findViewById(R.id.folderStatus);

        }
    }

    @Override
    public final long getItemId(final int position) {
        // Ids are the positions, so an id changes when a row moves.
        return position;
    }


}
