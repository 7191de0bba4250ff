package cn.renlario.aonicardv.net;

import android.net.Network;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.renlario.aonicardv.bean.ResponseResultBean;

import okhttp3.Dns;
import okhttp3.OkHttpClient;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds one Retrofit instance built by Builder. Requests run on the io scheduler.
 */
public class NetRequestClient {
    private static final int TIME_OUT = 15;

    private Retrofit retrofit;

    private NetRequestClient(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * The subscriber is called on the io thread that reads the response, so it may do blocking
     * work such as writing a download to a file.
     */
    public <T> Subscription execute(Observable<T> observable, Subscriber<T> subscriber) {
        return observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    /**
     * For requests whose result the subscriber shows: it is called on the main thread.
     */
    public Subscription execute2(Observable<? extends ResponseResultBean> observable, Subscriber<ResponseResultBean> subscriber) {
        return observable.cast(ResponseResultBean.class)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * May be reused: each build() makes a new client from the values set so far.
     */
    public static class Builder {
        private String baseUrl;
        private Network network;
        private Converter.Factory converterFactory;

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * Binds the client's sockets and name lookups to this network (for example the recorder's
         * Wi-Fi while the process default is mobile data). Null leaves the default network.
         */
        public Builder setNetwork(Network network) {
            this.network = network;
            return this;
        }

        public Builder addConverterFactory(Converter.Factory converterFactory) {
            this.converterFactory = converterFactory;
            return this;
        }

        public NetRequestClient build() {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                    .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                    .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                    .writeTimeout(TIME_OUT, TimeUnit.SECONDS);
            if (network != null) {
                final Network boundNetwork = network;
                clientBuilder.socketFactory(boundNetwork.getSocketFactory());
                clientBuilder.dns(new Dns() {
                    @Override
                    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                        return Arrays.asList(boundNetwork.getAllByName(hostname));
                    }
                });
            }
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(clientBuilder.build())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create());
            if (converterFactory != null) {
                retrofitBuilder.addConverterFactory(converterFactory);
            }
            return new NetRequestClient(retrofitBuilder.build());
        }
    }
}
