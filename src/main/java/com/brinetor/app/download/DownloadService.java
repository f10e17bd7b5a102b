package com.brinetor.app.download;

import c.b.f;
import c.b.v;
import c.b.w;
import c.b_2;

import okhttp3.ResponseBody;

public interface DownloadService {

    /**
     * Takes a full url on each call. Both download paths share this method.
     */
    @f
    @v
    b_2<ResponseBody> getFile(@w String fileUrl);

}
