/*
 * Stand-in for UMeng's shared web link (com.umeng.socialize.media.UMWeb), which is not served here: keeps
 * the link, its title, description and thumbnail.
 */
package com.umeng.socialize.media;

public class UMWeb {
    public String url;
    public String title;
    public String description;
    public UMImage thumb;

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
        this.thumb = thumb;
    }
}
