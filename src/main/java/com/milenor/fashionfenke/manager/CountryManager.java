/*
 * Loads the country-code list, serving it from ObjectStore under "key_all_country" when stored and
 * fetching "global/getCountryCode" otherwise. loadCountriesWithType records the callback and
 * either starts the request, with or without a loading indicator, or hands the cached list
 * straight to the callback with success true. responseListener stores a non-empty fetched list and
 * passes it on; in every other case it passes the raw Response with its isSuccess flag, so callers
 * must check the type of the object they receive.
 */
package com.milenor.fashionfenke.manager;

import android.app.Activity;
import android.content.Context;

import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.CountryModel;
import com.milenor.fashionfenke.util.ObjectStore;
import com.brinetor.app.net.RequestLoader;
import com.brinetor.app.net.ResponseCallback;
import com.brinetor.app.bean.Response;

import java.util.List;
import java.util.Map;

/**
 * A single process-wide instance keeps the first context passed in, replaced by each later Activity
 * passed to getInstance. That context must be an Activity for the request loader cast.
 */
public class CountryManager {
    public static CountryManager instance;
    private static final int REQUEST_COUNTRY = 0;
    private Context context;
    private RequestLoader requestHelper;
    private CountryCallback callback;

    public CountryManager(Context context) {
        this.context = context;
    }

    public static CountryManager getInstance(Context context) {
        if (instance == null) {
            instance = new CountryManager(context);
        } else if (context instanceof Activity && context != instance.context) {
            instance.context = context;
            instance.requestHelper = null;
        }
        return instance;
    }

    public void loadCountries(boolean isLoading, CountryCallback callback) {
        loadCountriesWithType(3, isLoading, callback);
    }

    public void loadCountriesWithType(int type, boolean isLoading, CountryCallback callback) {
        // Only the latest callback is kept, so a reply to an earlier request goes to whichever
        // callback was set last.
        this.callback = callback;

        if (getCachedCountries() == null) {
            Map<String, String> params = NetApi.newParams();
            params.put("type", String.valueOf(type));
            if (isLoading) {
                getRequestHelper().runWithLoading(REQUEST_COUNTRY, NetApi.get("global/getCountryCode", params, CountryModel.class));
            } else {
                getRequestHelper().run(REQUEST_COUNTRY, NetApi.get("global/getCountryCode", params, CountryModel.class));
            }
        } else {
            // Reads the store a second time rather than reusing the list checked above.
            List<CountryModel.CountryModelData.CountryCode> data = ObjectStore.getList(context, "key_all_country");
            if (this.callback != null) {
                this.callback.onCountriesLoaded(data, true);
            }
        }
    }

    private RequestLoader getRequestHelper() {
        if (requestHelper == null) {
            requestHelper = new RequestLoader(context, responseListener, ((Activity) context).getClass().getName());
        }
        return requestHelper;
    }

    private ResponseCallback responseListener = new ResponseCallback() {
        @Override
        public void onResult(int requestCode, Response response) {

            // Hides the indicator for every reply, including requests started without one.
            getRequestHelper().hideLoading();

            if (response.isSuccess()) {
                CountryModel countries = (CountryModel) response;
                if (countries.getData() != null) {
                    // Example: a successful reply whose country_code list is empty stores nothing
                    // and reaches the callback as the Response object with true.
                    if (countries.getData().getCountry_code() != null && !countries.getData().getCountry_code().isEmpty()) {
                        ObjectStore.saveObject(context, countries.getData().getCountry_code(), "key_all_country");
                        if (callback != null) {
                            callback.onCountriesLoaded(countries.getData().getCountry_code(), true);
                        }
                    } else {
                        if (callback != null) {
                            callback.onCountriesLoaded(response, response.isSuccess());
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onCountriesLoaded(response, response.isSuccess());
                    }
                }
            } else {
                if (callback != null) {
                    callback.onCountriesLoaded(response, response.isSuccess());
                }
            }
        }
    };

    public interface CountryCallback {
        public void onCountriesLoaded(Object obj, boolean success);
    }

    /**
     * A null result is what makes loadCountriesWithType go to the network.
     */
    public List<CountryModel.CountryModelData.CountryCode> getCachedCountries() {
        return ObjectStore.getList(context, "key_all_country");
    }
}
