/*
 * Lists video files in a RecyclerView, one card per File, showing the file name and a thumbnail
 * that Glide loads straight from the file with center crop and rounded corners. The list given to
 * the constructor is kept by reference and read on every bind and count, so a caller that changes
 * it must notify the adapter. Tapping a card starts the video player activity with the file's
 * absolute path in the "path" extra. Card sizes come from the helper's static screen scaling, so
 * the screen width and height must be measured before the first holder is created.
 */
package ksn.gopeentech.musicbeatvideomakerparticlemusicvideo.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.io.File;
import java.util.ArrayList;

import ksn.gopeentech.musicbeatvideomakerparticlemusicvideo.GPNETHECEGT_VideoPlayerActivity;
import ksn.gopeentech.musicbeatvideomakerparticlemusicvideo.R;
import ksn.gopeentech.musicbeatvideomakerparticlemusicvideo.utils.GPNETHECEGT_Helper;

public class GPNETHECEGT_VideoFilesAdapter extends RecyclerView.Adapter<GPNETHECEGT_VideoFilesAdapter.ViewHolder> {
    private Context context;
    private ArrayList<File> videolist;

    public GPNETHECEGT_VideoFilesAdapter(Context context, ArrayList<File> videolist) {
        this.context = context;
        this.videolist = videolist;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout parent;
        ImageView videothumb;
        TextView videotext;

        /**
         * Sizes are set once per holder rather than on each bind, because every row uses the same
         * 1030 x 510 thumbnail and 1030 x 100 label on the 1080 x 1920 design grid.
         */
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.parent = itemView.findViewById(R.id.video_item_parent);
            this.videothumb = itemView.findViewById(R.id.video_thumb);
            this.videotext = itemView.findViewById(R.id.video_name);
            GPNETHECEGT_Helper.setSize(this.videothumb, 1030, 510);
            GPNETHECEGT_Helper.setSize(this.videotext, 1030, 100);
        }
    }

    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                         int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.gpnethecegt_video_item, parent, false));
    }

    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final File file = videolist.get(position);
        holder.videotext.setText(file.getName());
        // The corner radius scales with screen width: on a 720-pixel-wide screen setWidth(40)
        // gives 28800 / 1080 = 26 pixels after integer division.
        Glide.with(context).load(file).transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(GPNETHECEGT_Helper.setWidth(40)))).transition(DrawableTransitionOptions.withCrossFade()).into(holder.videothumb);
        // A new listener is attached on every bind, so a recycled holder opens the file now at its
        // position, not the one it showed before.
        holder.parent.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(context, GPNETHECEGT_VideoPlayerActivity.class);
                intent.putExtra("path", file.getAbsolutePath());
                context.startActivity(intent);
            }
        });
    }

    public int getItemCount() {
        return videolist.size();
    }
}
