package cn.renlario.aonicardv.module.adpter.listener;

/**
 * Download taps in the offline map city lists.
 */
public interface OnDownloadClickListener {
    void onProvinceDownloadClick(int groupPosition);

    void onCityDownloadClick(int groupPosition, int childPosition);

    void onHotCityDownloadClick(int position);
}
