/*
 * Holds a type, URL, title, id and channel id in public fields.
 */
package com.cylavia.eventbus;

public class OutLinkEvent {
    public int type;
    public String urlString ;
    public String title ;
    public int id ;
    public int channelId ;
}
