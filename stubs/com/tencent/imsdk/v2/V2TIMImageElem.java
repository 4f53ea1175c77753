// Stand-in for the IM SDK's V2TIMImageElem: an image message's picture in its sizes (the service keeps one file).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMImageElem extends V2TIMElem {
    public static final int V2TIM_IMAGE_TYPE_ORIGIN = 0;
    public static final int V2TIM_IMAGE_TYPE_THUMB = 1;
    public static final int V2TIM_IMAGE_TYPE_LARGE = 2;

    public String path;
    public List<V2TIMImage> imageList = new ArrayList<>();

    public static class V2TIMImage {
        public String uuid;
        public int type;
        public int size;
        public int width;
        public int height;
        public String url;

        public void downloadImage(String path, V2TIMDownloadCallback callback) {
            download(uuid, path, callback);
        }
    }
}
