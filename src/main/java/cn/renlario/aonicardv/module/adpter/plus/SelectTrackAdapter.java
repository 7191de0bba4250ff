/*
 * Lists recorded tracks from a list given through setData, one row each. A row shows the track
 * image, the start day, the start time, the mileage to one decimal and the duration, plus a
 * year.month header on rows whose bean reports isLastDayOfMonth. The start time is formatted by
 * DateUtils.getDate, then split on a space and on dashes. Rows therefore rely on that output being
 * a date of year-month-day, a space, then a time.
 */
package cn.renlario.aonicardv.module.adpter.plus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.renlario.aonicardv.GlideApp;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.bean.TrackInfoBean;
import cn.renlario.aonicardv.module.ui.plus.SelectTrackActivity;
import cn.renlario.aonicardv.util.DateUtils;

import java.util.List;

public class SelectTrackAdapter extends RecyclerView.Adapter {
    /**
     * Used as the Glide context and for the localized day suffix.
     */
    private SelectTrackActivity activity;
    private List<TrackInfoBean> trackInfoBeanList;

    public SelectTrackAdapter(SelectTrackActivity activity) {
        this.activity = activity;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.iv_track_image)
        public ImageView trackImageIv;
        @BindView(R.id.tv_year_month)
        public TextView yearMonthTv;
        @BindView(R.id.tv_day)
        public TextView dayTv;
        @BindView(R.id.tv_mileage)
        public TextView mileageTv;
        @BindView(R.id.tv_departure_hms)
        public TextView departureHmsTv;
        @BindView(R.id.tv_duration)
        public TextView durationv;
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_choose_track,parent,false);
        return new SelectTrackAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder vH = (ViewHolder) holder;
        // The list must not be null here; RecyclerView only binds positions below getItemCount,
        // which is 0 while the list is null.
        TrackInfoBean trackInfoBean = trackInfoBeanList.get(position);
        GlideApp.with(activity)
                .load(trackInfoBean.getTrackImagePath())
                .placeholder(R.mipmap.image_loading)
                .into(vH.trackImageIv);
        // Both of the pieces split below come from this one string: split[0] is the dash-separated
        // date and split[1] the time.
        String mDetailTime = DateUtils.getDate(trackInfoBean.getStartRecordTime(),true,true,true,true,0);
        // Uses the default locale, so the decimal mark can differ by device; a mileage of 12.345
        // shows as "12.3".
        String mDetailMileage = String.format("%.1f",trackInfoBean.getMileage());
        String[] split = mDetailTime.split(" ");
        String[] split1 = split[0].split("-");
        // split1[2] is the day part, followed by the localized day string.
        vH.dayTv.setText(split1[2]+activity.getString(R.string.day));
        vH.mileageTv.setText(mDetailMileage);
        vH.departureHmsTv.setText(split[1]);
        vH.durationv.setText(trackInfoBean.getDuration());
        // Only rows flagged as the month's last day carry the year.month header; all other rows
        // hide it so recycled views don't keep an old header.
        if (trackInfoBean.isLastDayOfMonth()){
            vH.yearMonthTv.setVisibility(View.VISIBLE);
            vH.yearMonthTv.setText(split1[0]+"."+split1[1]);
        }else {
            vH.yearMonthTv.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return trackInfoBeanList==null?0:trackInfoBeanList.size();
    }

    /**
     * Keeps the given list itself rather than a copy and redraws every row.
     */
    public void setData(List<TrackInfoBean> beanList){
        this.trackInfoBeanList = beanList;
        notifyDataSetChanged();
    }
}
