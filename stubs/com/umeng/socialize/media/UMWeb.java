// Stand-in for an Umeng shared web link (vendor share service, not served): the ShareAction
// stand-in hands it on to no client; it keeps the link, title and text it was given.
package com.umeng.socialize.media;

public class UMWeb {

    public final String url;
    public String title;
    public String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
    }
}
