/*
 * Shows files queued for download from the recorder, one row each. Each row loads its thumbnail
 * with Glide from the local cache location of the file's path. It reads the date and size from
 * that cached file's EXIF media info, and it always starts progress at 0%. The holder's progress
 * text and progress image are public fields, so code outside the adapter can reach them. A cancel
 * tap forwards the row position to the listener given in the constructor; that field is public and
 * can be replaced.
 */
package cn.renlario.aonicardv.module.adpter.recorder;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.renlario.aonicardv.GlideApp;
import cn.renlario.aonicardv.GlideRequest;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.bean.FileBean;
import cn.renlario.aonicardv.module.adpter.listener.OnRecorderAlbumCancelDownloadClickListener;
import cn.renlario.aonicardv.util.DataClearManager;
import cn.renlario.aonicardv.widget.ProgressImageView;
import cn.renlario.httpcontrolutil.CarControl;
import cn.renlario.httpcontrolutil.cache.CacheManager;

import java.io.File;
import java.util.List;

/**
 * layout: item_recorder_album_dwnload
 **/
public class RecorderDownloadAdapter extends RecyclerView.Adapter {

    private List<? extends FileBean> downloadList;
    public OnRecorderAlbumCancelDownloadClickListener onRecorderAlbumCancelDownloadClickListener;

    public RecorderDownloadAdapter(List<? extends FileBean> downloadList, OnRecorderAlbumCancelDownloadClickListener onRecorderAlbumCancelDownloadClickListener) {
        this.downloadList = downloadList;
        this.onRecorderAlbumCancelDownloadClickListener = onRecorderAlbumCancelDownloadClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recorder_album_dwnload, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final FileBean downloadBean = downloadList.get(position);
        // The same cache path feeds both the thumbnail load and the EXIF lookup, so a missing
        // cache file affects both.
        String cachePath = CacheManager.getCachePath(downloadBean.path);

        File file = new File(cachePath);
        GlideRequest<Drawable> requestBuilder = GlideApp.with(holder.itemView.getContext()).load(file).placeholder(R.mipmap.image_loading);
        final ViewHolder downloadHolder = (ViewHolder) holder;
        requestBuilder.into(downloadHolder.thumbPiv);
        CarControl.CarDvThumbnailMediaInfo fileinfo = CacheManager.getMediaInfoFromExif(cachePath);
        // Resetting progress on every bind keeps a recycled holder from showing another row's
        // progress.
        downloadHolder.thumbPiv.setProgress(0);
        String data;
        String fileSize;
        // Without media info the row shows a fixed masked date and a "0M" size instead of real
        // values.
        if (fileinfo != null) {
            data = fileinfo.file_time;
            fileSize = DataClearManager.getFormatSize(fileinfo.size);
        } else {
            data = "xx-xx-xx xx:xx:xx";
            fileSize = "0M";
        }
        downloadHolder.dateTv.setText(data);
        // Builds the progress text as the localized label, a space, "0%", a slash, then the
        // formatted size.
        downloadHolder.progressTv.setText(holder.itemView.getResources().getString(R.string.recorder_album_download_progress) + " " + 0 + "%" + "/" + fileSize);
        // The position is captured at bind time and passed to downloadCancel; nothing happens if
        // the listener is null.
        downloadHolder.cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRecorderAlbumCancelDownloadClickListener != null) {
                    onRecorderAlbumCancelDownloadClickListener.downloadCancel(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return downloadList == null ? 0 : downloadList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_date)
        TextView dateTv;
        @BindView(R.id.tv_progress)
        public TextView progressTv;
        @BindView(R.id.tv_cancel)
        TextView cancelTv;
        @BindView(R.id.thumb_piv)
        public ProgressImageView thumbPiv;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
