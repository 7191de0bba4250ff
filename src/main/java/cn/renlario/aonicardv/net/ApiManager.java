package cn.renlario.aonicardv.net;

import cn.renlario.aonicardv.bean.FirmwareBean;

import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;
import rx.Observable;

/**
 * Requests made through NetRequestClient: file downloads from the recorder and the firmware
 * description of the update server.
 */
public interface ApiManager {

    /**
     * Streams the body, so large videos are not held in memory. url is either absolute or a path
     * on the client's base URL.
     */
    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);

    @GET
    Observable<FirmwareBean> checkFirmwareUpdate(@Url String url);
}
