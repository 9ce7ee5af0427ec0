/*
 * Reports whether saving an image succeeded, along with a response string.
 */
package com.obrolin.bean;

public class ImageSaveResultEvent {
    public boolean isSaveSuccess;

    public String response;
}
