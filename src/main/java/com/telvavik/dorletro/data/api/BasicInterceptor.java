/*
 * OkHttp interceptor that adds API key, user, device, language and app version headers to every
 * outgoing request, taking the values from resources and preferences. It then records the server
 * clock from the response.
 */
package com.telvavik.dorletro.data.api;

import com.telvavik.dorletro.App;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.utils.Prefs;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BasicInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder request = chain.request().newBuilder();
        request.addHeader("X-API-KEY", App.instance().getString(R.string.api_key));
        // The region header is sent only once a region id is stored. RegionErrorInterceptor
        // removes that key, so requests after a region error go out without it.
        if (Prefs.contains("REGION_ID"))
            request.addHeader("X-Region-ID", "" + Prefs.getRegionId());
        request.addHeader("X-User-UUID", Prefs.getUuid());
        request.addHeader("X-Platform", "android");
        request.addHeader("X-Device-Type", getDeviceType());
        request.addHeader("X-Language", Locale.getDefault().getLanguage());
        request.addHeader("X-App-Version", "1.9.6");
        request.addHeader("X-App-Build", "183");
        if (Prefs.contains("AUTH_TOKEN"))
            request.addHeader("Authorization", "Bearer " + Prefs.getString("AUTH_TOKEN"));
        Response response = chain.proceed(request.build());
        // Server and device times are saved together, and only when the response has a parseable
        // Date header, so the pair always comes from the same response.
        Date serverDate = response.headers().getDate("Date");
        if (serverDate != null) {
            Prefs.put("SERVER_TIME", serverDate.getTime());
            Prefs.put("DEVICE_TIME", System.currentTimeMillis());
        }
        return response;
    }

    private String getDeviceType() {
        return App.instance().getResources().getBoolean(R.bool.is_tablet) ? "tablet" : "phone";
    }
}
