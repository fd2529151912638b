// Replacement of the downloader demo's com.download classes for this build: written from the app's calls.
package com.download.domain;

/**
 * What the app stores beside a download: the id (the app uses the hash of the download path),
 * a name, an icon URL and the download URL.
 */
public class MyBusinessInfLocal {

    private final int id;
    private final String name;
    private final String icon;
    private final String url;

    public MyBusinessInfLocal(int id, String name, String icon, String url) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
