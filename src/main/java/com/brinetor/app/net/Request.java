/*
 * Describes one HTTP call: its URL, method, parameters, expected response class, request code and
 * cancel tag. It runs that call through its own RequestBuilder. Setters return this so calls can
 * be chained, and execute copies parameters into the builder, then has it enqueue a GET or a POST.
 * HttpCallback invokes internalListener with the result, which forwards it together with
 * requestCode to the ResponseCallback. cancel cancels every call registered in HttpManager under
 * the same tag.
 */
package com.brinetor.app.net;

import android.content.Context;

import com.brinetor.app.bean.BaseParam;
import com.brinetor.app.bean.Response;
import com.brinetor.app.util.Logger;

import java.util.Map;

/**
 * 服务请求
 */
public class Request {
    /**
     * With any method value other than these two, execute only logs and sends nothing.
     */
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    private ResponseCallback callback;
    private Class<?> responseType;
    private BaseParam baseParam;
    private int method = METHOD_GET;
    private int requestCode;
    private String url;
    private Map<String, String> params;

    /**
     * One builder per Request: parameters put before execute stay in its sorted map and are sent
     * along with those added by execute.
     */
    private RequestBuilder builder;
    private Object tag;

    protected Request(String url, BaseParam baseParam, Class<?> responseType) {
        this.baseParam = baseParam;
        this.url = url;
        this.responseType = responseType;
        this.builder = new RequestBuilder(this);
    }

    protected Request(String url, Class<?> responseType) {
        this.baseParam = null;
        this.url = url;
        this.responseType = responseType;
        this.builder = new RequestBuilder(this);
    }

    protected Request(String url, Map<String, String> params, Class<?> responseType) {
        this.params = params;
        this.url = url;
        this.responseType = responseType;
        this.builder = new RequestBuilder(this);
    }

    public Request setMethod(int method) {
        this.method = method;
        return this;
    }

    public int getMethod() {
        return method;
    }

    public Request setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void addParam(String key, String value) {
        if (builder != null) {
            builder.putParam(key, value);
        }
    }

    public int getRequestCode() {
        return requestCode;
    }

    public Request setBaseParam(BaseParam baseParam) {
        this.baseParam = baseParam;
        return this;
    }

    public BaseParam getBaseParam() {
        return baseParam;
    }

    public Request setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Request putParam(String key, String value) {
        builder.putParam(key, value);
        return this;
    }

    /**
     * These entries go straight into the sorted map, bypassing putParam, so they are not trimmed
     * and nulls are not filtered.
     */
    public Request addParams(Map<String, String> params) {
        builder.getSortedParams().putAll(params);
        return this;
    }

    public Request setCallback(ResponseCallback callback) {
        this.callback = callback;
        return this;
    }

    public ResponseCallback getCallback() {
        return callback;
    }

    public ResponseListener getInternalListener() {
        return internalListener;
    }

    /**
     * The result is dropped when no callback is set; requestCode lets one callback tell several
     * requests apart.
     */
    private ResponseListener internalListener = new ResponseListener() {

        @Override
        public void onResponse(Response result) {
            if (getCallback() != null) {
                getCallback().onResult(requestCode, result);
            }
        }
    };

    public Request setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * baseParam takes precedence: when it is set, the params map is not added. GET puts parameters
     * into the URL, and POST sends them as form fields.
     */
    public void execute(Context context) {
        if (getBaseParam() != null) {
            builder.addBeanParams(getBaseParam());
        } else if (params != null && (!params.isEmpty())) {
            addParams(params);
        }

        if (method == METHOD_GET) {
            builder.get(getUrl(), responseType);

        } else if (method == METHOD_POST) {
            builder.post(getUrl(), responseType);

        } else {
            Logger.debug("runtask netmothod error " + method);
        }
    }

    /**
     * Cancels by tag, so any other request sharing this tag, such as all requests run by one
     * RequestLoader, is cancelled too.
     */
    public void cancel() {
        if (getTag() != null) {
            HttpManager.getInstance().cancel(getTag());
        }
    }

    public interface ResponseListener {

        void onResponse(Response response);
    }

    public static Request create(String url, Class<?> responseType) {
        return new Request(url, responseType);
    }

    public static Request create(String url, BaseParam baseParam, Class<?> responseType) {
        return new Request(url, baseParam, responseType);
    }

    public static Request create(String url, Map<String, String> params, Class<?> responseType) {
        return new Request(url, params, responseType);
    }

}
