/*
 * Shows a chooser list of videos given as path strings, turning each into a File that supplies the
 * displayed name and is passed to the click callback. Thumbnails are not read from the videos
 * themselves but from bundled PNG assets matched by the file name. Picking a row hands the File to
 * the VideoChooserAdapter callback supplied by the owner, which decides what happens next; the
 * adapter itself starts nothing. Item sizes use the helper's screen scaling, which needs the
 * screen metrics measured first.
 */
package ksn.gopeentech.musicbeatvideomakerparticlemusicvideo.adapters;

import android.content.Context;
import android.net.Uri;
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

import ksn.gopeentech.musicbeatvideomakerparticlemusicvideo.R;
import ksn.gopeentech.musicbeatvideomakerparticlemusicvideo.utils.GPNETHECEGT_Helper;

public class GPNETHECEGT_VideoPreviewChooserAdapter extends RecyclerView.Adapter<GPNETHECEGT_VideoPreviewChooserAdapter.ViewHolder> {
    private Context context;
    private VideoChooserAdapter videoChooserAdapter;
    private ArrayList<String> videoFiles;

    /**
     * Implemented by the screen that owns the list; it receives the tapped row's File, built from
     * the path string without checking that it exists on disk.
     */
    public interface VideoChooserAdapter {
        void onVideoItemclick(File file);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout parent;
        ImageView videoThumb;
        TextView videoName;

        /**
         * Every row gets the same fixed design size, so it is applied once when the holder is made
         * rather than on each bind.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.parent = itemView.findViewById(R.id.video_item_parent);
            this.videoThumb = itemView.findViewById(R.id.video_thumb);
            this.videoName = itemView.findViewById(R.id.video_name);
            GPNETHECEGT_Helper.setSize(this.videoThumb, 1030, 510);
            GPNETHECEGT_Helper.setSize(this.videoName, 1030, 100);
        }
    }

    public GPNETHECEGT_VideoPreviewChooserAdapter(ArrayList<String> videoFiles, Context context, VideoChooserAdapter videoChooserAdapter) {
        this.videoFiles = videoFiles;
        this.context = context;
        this.videoChooserAdapter = videoChooserAdapter;
    }

    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.gpnethecegt_video_item, parent, false));
    }

    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final File file = new File(this.videoFiles.get(position));
        // Thumbnails are bundled in assets/thumbs, named after the video without spaces
        String imageUrl = "file:///android_asset/thumbs/" + file.getName().toLowerCase().replace(" ", "") + ".png";
        Glide.with(this.context).load(Uri.parse(imageUrl)).transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(GPNETHECEGT_Helper.setWidth(40)))).transition(DrawableTransitionOptions.withCrossFade()).into(holder.videoThumb);
        holder.videoName.setText(file.getName());
        // The listener captures this bind's file, so a recycled row reports the video it currently
        // shows.
        holder.parent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                videoChooserAdapter.onVideoItemclick(file);
            }
        });
    }

    public int getItemCount() {
        return this.videoFiles.size();
    }
}
