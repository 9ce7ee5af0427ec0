/*
 * Reports whether saving a video succeeded, along with a response string.
 */
package com.obrolin.bean;

public class VideoSaveResultEvent {
    public boolean isSaveSuccess;

    public String response;
}
