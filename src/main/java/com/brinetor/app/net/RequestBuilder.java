/*
 * Collects a Request's parameters in a key-sorted map and turns them into a Retrofit call: GET
 * appends them to the URL via UrlUtils, and POST sends them as form fields. Parameters arrive one
 * at a time, or by reflection from the fields a BaseParam and its direct superclass declare.
 * execute enqueues the call with an HttpCallback bound to the owning Request. When that Request
 * has a tag, execute also registers the call with HttpManager so it can be cancelled later.
 */
package com.brinetor.app.net;

import com.brinetor.app.bean.BaseParam;
import com.brinetor.app.util.Logger;
import com.brinetor.app.util.UrlUtils;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * 请求builder
 */
@SuppressWarnings("all")
public class RequestBuilder {
    private static final int DEFAULT_TIMEOUT_MILLIS = 15000;
    private int timeoutMillis = DEFAULT_TIMEOUT_MILLIS;
    /**
     * When true (the default), putParam skips a null key or value and trims both. When false, the
     * value is stored as given, including null, and null bean fields are sent as "".
     */
    private boolean sendEmptyValues = true;
    private Request request;
    private Map<String, String> extraParams;
    /**
     * Keys sort by their string form, so "b", "a10" and "a2" order as "a10", "a2", "b"; a null on
     * either side compares as equal.
     */
    private TreeMap<String, String> sortedParams = new TreeMap<String, String>(new Comparator<Object>() {
        public int compare(Object left, Object right) {
            if (left == null || right == null) {
                return 0;
            }
            return String.valueOf(left).compareTo(String.valueOf(right));
        }
    });

    public RequestBuilder(Request request) {
        this.request = request;
        setTimeoutMillis(DEFAULT_TIMEOUT_MILLIS);
    }

    public RequestBuilder setSendEmptyValues(boolean sendEmptyValue) {
        this.sendEmptyValues = sendEmptyValue;
        return this;
    }

    public int getTimeoutMillis() {
        return timeoutMillis;
    }

    public RequestBuilder setTimeoutMillis(int millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("timeout can not be negative");
        }
        this.timeoutMillis = millis;
        return this;
    }

    public RequestBuilder addExtraParam(String key, String value) {
        if (extraParams == null) {
            extraParams = new HashMap<String, String>();
        }
        extraParams.put(key, value);
        return this;
    }

    public RequestBuilder addParam(String key, String value) {
        putParam(key, value);
        return this;
    }

    public Map<String, String> getSortedParams() {
        return sortedParams;
    }

    public RequestBuilder addBeanParams(BaseParam baseParam) {
        try {
            Class<?> cls = baseParam.getClass();
            // Reads only one superclass level. Superclass fields are added first, so a subclass
            // field with the same name overwrites the superclass value; static fields are read
            // too.
            Field[] supers = cls.getSuperclass().getDeclaredFields();
            Field[] fields = cls.getDeclaredFields();
            addFieldParams(supers, baseParam);
            addFieldParams(fields, baseParam);
        } catch (Exception e) {
            Logger.debug("setParam BaseParam error...");
            e.printStackTrace();
        }
        return this;
    }

    private <T> void addFieldParams(Field[] fields, T bean) throws IllegalArgumentException, IllegalAccessException {
        if (fields != null && fields.length > 0) {
            for (Field field : fields) {
                field.setAccessible(true);
                Object value = field.get(bean);
                if (field.getName() == null) {
                    continue;
                }
                if (null != value) {
                    addParam(field.getName().toString().trim(), value.toString().trim());
                } else if (!sendEmptyValues) {
                    addParam(field.getName().toString().trim(), "");
                }
            }
        }
    }

    public RequestBuilder putParam(String key, String value) {
        if (!sendEmptyValues) {
            sortedParams.put(key.trim(), value);
        } else {
            if (key != null && value != null) {
                sortedParams.put(key.trim(), value.trim());
            }
        }
        return this;
    }

    public <T> void get(String url, Class<T> cls) {
        // For GET, parameters are encoded into the URL and Retrofit's query map is left empty.
        url = UrlUtils.buildUrl(url, sortedParams);
        execute(Request.METHOD_GET, url, null, cls);
    }

    public <T> void post(String url, Class<T> cls) {
        execute(Request.METHOD_POST, url, sortedParams, cls);
    }

    private <T> void execute(int method, String url, Map<String, String> params, Class<T> cls) {
        Logger.debug("url == " + url + ">>>> params==" + params);

        Call<ResponseBody> call = null;

        if (method == Request.METHOD_GET) {
            if (params == null) { // 防止get(xxx,xxx)方法下params为null
                params = new HashMap<String, String>();
            }
            // HttpManager.init must have run first; before that, getApiService returns null.
            call = HttpManager.getInstance().getApiService().get(url, params, new HashMap<String, String>());
        } else {
            if (params == null) {
                params = new HashMap<String, String>();
            }
            call = HttpManager.getInstance().getApiService().post(url, params, new HashMap<String, String>());
        }

        HttpCallback callback = new HttpCallback(request, cls);
        call.enqueue(callback);

        // Registration happens after enqueue, and a call without a tag cannot be cancelled through
        // HttpManager.
        if (request.getTag() != null) {
            HttpManager.getInstance().addCall(request.getTag(), call);
        }
    }
}
