// Stand-in for an Umeng shared web link (vendor share service, not served): the ShareAction
// stand-in shares nothing, so it keeps none of its parts.
package com.umeng.socialize.media;

public class UMWeb {

    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
