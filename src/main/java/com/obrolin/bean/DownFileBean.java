/*
 * Plain record of one downloadable file's id, path, name and icon, with public fields.
 */
package com.obrolin.bean;

/**
 * 页面传入的下载文件（fileparame json）
 */
public class DownFileBean {
    public String fileid ;
    public String filepath ;
    public String filename ;
    public String fileicon ;
}
