/*
 * Carries the outcome of a share action: a success flag and a response string.
 */
package com.obrolin.bean;

public class CommonShareResultEvent {
    public boolean isShareSuccess;

    public String response;
}
