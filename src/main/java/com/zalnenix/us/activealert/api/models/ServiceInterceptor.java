/*
 * OkHttp interceptor that forwards each request unchanged and, when the response status falls
 * outside 200 to 299, brings up NoConnectionActivity from the stored Context. The response is
 * returned in every case, so the caller still receives the failed reply and handles it itself.
 */
package com.zalnenix.us.activealert.api.models;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalnenix.us.activealert.activities.NoConnectionActivity;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ServiceInterceptor implements Interceptor {
    private final Context context;

    public ServiceInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        System.out.println("Interceptor");
        Response response = chain.proceed(request);
        Log.i("intercept", "Request is  successful - " + 0);

        if (!response.isSuccessful()) {
            Intent intent = new Intent(context, NoConnectionActivity.class);
            // SINGLE_TOP plus CLEAR_TOP reuses a running NoConnectionActivity and removes
            // activities above it instead of stacking copies.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            Log.i("intercept", "Request is not successful - " + 0);
        }

        return response;
    }


}
