package com.fa.sonatic.api;

import android.content.Context;

import com.fa.sonatic.client.R;

import retrofit.RestAdapter;

/**
 * The one place screens take their RestMethods from, bound to the endpoint set in res/values.
 */
public class RestClient {

    public static RestMethods getApi(Context context) {
        return new RestAdapter.Builder()
                .setEndpoint(context.getString(R.string.jamendo_endpoint))
                .build()
                .create(RestMethods.class);
    }
}
