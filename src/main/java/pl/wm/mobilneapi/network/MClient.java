/*
 * Builds a typed Retrofit service once and reuses it until the API's base address changes. One
 * OkHttp client is built lazily and shared by every MClient, so every service goes through the
 * same header interceptor.
 */
package pl.wm.mobilneapi.network;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import pl.wm.mobilneapi.MobileApi;
import pl.wm.mobilneapi.util.CustomHeaderConfiguration;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A Retrofit service on the API's base address. Every request carries the library's custom
 * headers, and every answer is handed to its callback on the main thread.
 */
public class MClient<T> {
    /**
     * Posts each callback to the main looper's handler, so Retrofit callbacks can touch views
     * directly.
     */
    static final Executor MAIN_THREAD = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    private static OkHttpClient sHttpClient;

    private final Class<T> serviceClass;
    private T service;
    private String baseUrl;

    public MClient(Class<T> serviceClass) {
        this.serviceClass = serviceClass;
    }

    static synchronized OkHttpClient getHttpClient() {
        if (sHttpClient == null) {
            sHttpClient = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // The headers are read anew for each request, so changes in
                    // CustomHeaderConfiguration apply to later calls without rebuilding the
                    // client. header() replaces any value of the same name already on the request.
                    Request.Builder request = chain.request().newBuilder();
                    for (Map.Entry<String, String> header : CustomHeaderConfiguration.getHeaders().entrySet()) {
                        request.header(header.getKey(), header.getValue());
                    }
                    return chain.proceed(request.build());
                }
            }).build();
        }
        return sHttpClient;
    }

    public synchronized T getService() {
        String url = MobileApi.getConfiguration().getApiUrl();
        // Comparing with the address last used lets a changed configuration take effect on the
        // next call, and synchronized keeps two threads from building the service at the same
        // time.
        if (service == null || !url.equals(baseUrl)) {
            baseUrl = url;
            service = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(getHttpClient())
                    .callbackExecutor(MAIN_THREAD)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(serviceClass);
        }
        return service;
    }
}
