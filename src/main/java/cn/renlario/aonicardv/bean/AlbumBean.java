package cn.renlario.aonicardv.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One date group of an album list: the day, the index of its first item in the whole list, and
 * its items.
 */
public class AlbumBean {

    /**
     * "yyyy-MM-dd".
     */
    private String date;
    /**
     * Index of the group's first item in the list the groups were built from.
     */
    private int position;
    private List<PhotoBean> photoBeanList;
    private List<VideoBean> videoBeanList;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public List<PhotoBean> getPhotoBeanList() {
        return photoBeanList;
    }

    public void setPhotoBeanList(List<PhotoBean> photoBeanList) {
        this.photoBeanList = photoBeanList;
    }

    public List<VideoBean> getVideoBeanList() {
        return videoBeanList;
    }

    public void setVideoBeanList(List<VideoBean> videoBeanList) {
        this.videoBeanList = videoBeanList;
    }

    /**
     * Groups neighbouring photos with the same date, keeping the list's order (the list is not
     * sorted here). Dates [A, A, B] give groups at positions 0 and 2. A null list gives no groups.
     */
    public static List<AlbumBean> getClassifyAlbumBeanByPhotoBean(List<PhotoBean> photoBeanList) {
        List<AlbumBean> albumBeanList = new ArrayList<>();
        if (photoBeanList == null) {
            return albumBeanList;
        }
        AlbumBean current = null;
        for (int i = 0; i < photoBeanList.size(); i++) {
            PhotoBean photoBean = photoBeanList.get(i);
            if (current == null || !sameDate(current.getDate(), photoBean.getDate())) {
                current = new AlbumBean();
                current.setDate(photoBean.getDate());
                current.setPosition(i);
                current.setPhotoBeanList(new ArrayList<PhotoBean>());
                albumBeanList.add(current);
            }
            current.getPhotoBeanList().add(photoBean);
        }
        return albumBeanList;
    }

    /**
     * Groups neighbouring videos with the same date, keeping the list's order (the list is not
     * sorted here). A null list gives no groups.
     */
    public static List<AlbumBean> getClassifyAlbumBeanByVideoBean(List<VideoBean> videoBeanList) {
        List<AlbumBean> albumBeanList = new ArrayList<>();
        if (videoBeanList == null) {
            return albumBeanList;
        }
        AlbumBean current = null;
        for (int i = 0; i < videoBeanList.size(); i++) {
            VideoBean videoBean = videoBeanList.get(i);
            if (current == null || !sameDate(current.getDate(), videoBean.getDate())) {
                current = new AlbumBean();
                current.setDate(videoBean.getDate());
                current.setPosition(i);
                current.setVideoBeanList(new ArrayList<VideoBean>());
                albumBeanList.add(current);
            }
            current.getVideoBeanList().add(videoBean);
        }
        return albumBeanList;
    }

    private static boolean sameDate(String date1, String date2) {
        return date1 == null ? date2 == null : date1.equals(date2);
    }

    @Override
    public String toString() {
        return "AlbumBean{" +
                "date='" + date + '\'' +
                ", position=" + position +
                ", photoCount=" + (photoBeanList == null ? 0 : photoBeanList.size()) +
                ", videoCount=" + (videoBeanList == null ? 0 : videoBeanList.size()) +
                '}';
    }
}
