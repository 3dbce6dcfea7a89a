/*
 * Binds recommended-app entries to grid cells that show a name and an icon, and opens each app's
 * store page on tap. The list is the caller's own object, so changes there show after a notify
 * call. Glide loads each icon from a cached file on external storage when one exists, and
 * otherwise from the entry's imageUrl.
 */
package com.music.hdx.videoplayer.Advertize.CustomAds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.music.hdx.videoplayer.R;
import com.music.hdx.videoplayer.entity.TextTriple;

import java.io.File;
import java.util.ArrayList;

public final class CustomAdsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * The same instance the caller passed in; the adapter never copies it.
     */
    private ArrayList<TextTriple> items;

    public CustomAdsAdapter(Context context, ArrayList<TextTriple> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new AppViewHolder(LayoutInflater.from(this.context).inflate(R.layout.custom_ads_item, viewGroup, false));
    }

    final class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView appName;
        TextView description;

        AppViewHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.ivAds);
            this.appName = (TextView) view.findViewById(R.id.txtAppName);
            this.description = (TextView) view.findViewById(R.id.tvAppDesc);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        final TextTriple appRecommendation = this.items.get(i);
        AppViewHolder appViewHolder = (AppViewHolder) holder;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                try {
                    // Logs a custom analytics event named appName_packageName. Any failure is
                    // ignored, so the store page still opens.
                    Answers.getInstance().logCustom(new CustomEvent(appRecommendation.appName + "_" + appRecommendation.packageName));
                } catch (Exception unused) {
                }
                // The link is built from packageName alone. ACTION_VIEW lets the system pick an
                // app that handles it.
                String string = "https://play.google.com/store/apps/details?id=" + appRecommendation.packageName;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(string));
                context.startActivity(intent);
            }
        });
        appViewHolder.appName.setText(appRecommendation.appName);
        // Prefer a locally cached image over the remote one
        File file = new File(Environment.getExternalStorageDirectory() + "/." + this.context.getPackageName() + "/" + appRecommendation.packageName + ".jpg");
        if (file.exists()) {
            Glide.with(this.context).from(File.class).load(file).centerCrop().crossFade().into(appViewHolder.icon);
            // Returning here skips the remote load, so the cell's image is not requested twice.
            return;
        }
        Glide.with(this.context).load(appRecommendation.imageUrl).centerCrop().crossFade().into(appViewHolder.icon);
    }

    @Override
    public final int getItemCount() {
        // The null guard makes a missing list show zero cells.
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    @Override
    public final long getItemId(int i) {
        // The id equals the position, so it follows the cell's position rather than the entry in
        // it.
        return i;
    }
}
