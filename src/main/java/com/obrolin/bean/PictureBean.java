/*
 * Maps an image record to the xUtils table "picture", with a name, the original, compressed and
 * upload paths, and a loaded flag. It also holds an add time, a server parameter, a tag and a
 * mode. Each field has a plain getter and setter, and the class is Serializable so instances can
 * pass through Java serialization.
 */
package com.obrolin.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Uses the same table name, "picture", as PicBean but declares a different set of columns, such as
 * name, updatePath, loadState and serverParameter.
 */
@Table(name = "picture")
public class PictureBean implements Serializable {

    /**
     * Primary key that the database generates on insert, since isId and autoGen are both set.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "name")
    private String name;// 名称
    @Column(name = "path")
    private String path;// 本地路径
    @Column(name = "compressionPath")
    private String compressionPath;// 压缩路径
    @Column(name = "updatePath")
    private String updatePath;// 上传路径.
    @Column(name = "loadState")
    private boolean loadState;// 是否加载了
    /**
     * Kept as a long here, unlike the string addTime in FileBean.
     */
    @Column(name = "addTime")
    private long addTime; // 添加时间
    @Column(name = "serverParameter")
    private String serverParameter;// 服务器参数
    @Column(name = "tag")
    private String tag;// 业务描述
    @Column(name = "mode")
    private String mode;// 拍照或相册选取模式


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUpdatePath() {
        return updatePath;
    }

    public void setUpdatePath(String updatePath) {
        this.updatePath = updatePath;
    }

    public String getCompressionPath() {
        return compressionPath;
    }

    public void setCompressionPath(String compressionPath) {
        this.compressionPath = compressionPath;
    }

    public boolean isLoadState() {
        return loadState;
    }

    public void setLoadState(boolean loadState) {
        this.loadState = loadState;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public String getServerParameter() {
        return serverParameter;
    }

    public void setServerParameter(String serverParameter) {
        this.serverParameter = serverParameter;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Prints only the id, name, paths, load state and add time. serverParameter, tag and mode are
     * left out.
     */
    @Override
    public String toString() {
        return "PictureBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", compressionPath='" + compressionPath + '\'' +
                ", updatePath='" + updatePath + '\'' +
                ", loadState=" + loadState +
                ", addTime=" + addTime +
                '}';
    }
}
