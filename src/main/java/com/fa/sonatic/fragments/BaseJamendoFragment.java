package com.fa.sonatic.fragments;

import android.app.Fragment;

import com.fa.sonatic.api.RestClient;
import com.fa.sonatic.api.RestMethods;

/**
 * A section that asks the Jamendo API.
 */
public class BaseJamendoFragment extends Fragment {

    public RestMethods getApi() {
        return RestClient.getApi(getActivity());
    }
}
