// Stand-in for the IM SDK's V2TIMFileElem: a file message's file.
package com.tencent.imsdk.v2;

public class V2TIMFileElem extends V2TIMElem {
    public String path;
    public String uuid;
    public String fileName;
    public int fileSize;
    public String url;

    public void downloadFile(String path, V2TIMDownloadCallback callback) {
        download(uuid, path, callback);
    }
}
