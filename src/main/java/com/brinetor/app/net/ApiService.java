package com.brinetor.app.net;

import c.b.l;
import c.b.o;
import c.b.r;
import c.b.u;
import c.b.w;

import java.util.Map;

import okhttp3.aa;
import okhttp3.ac;

/**
 * 公共接口
 */
public interface ApiService {

    /**
     * RequestBuilder passes an empty map here, because the GET query is already in url.
     */
    @c.b.f
    c.b_2<ac> get(@w String url, @u Map<String, String> params);

    @l
    @o
    c.b_2<ac> upload(@w String url, @u Map<String, String> params,
                                 @r Map<String, aa> files);

    @c.b.e
    @o
    c.b_2<ac> post(@w String url, @c.b.d Map<String, String> params);
}
