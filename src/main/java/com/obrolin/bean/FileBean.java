/*
 * Maps one row of the xUtils database table "file" to an object, and each field is bound to its
 * column through an annotation. The record holds a file's name, path id, path, local path and
 * picture path. It also holds loading and finished flags, an add time, and total and progress byte
 * counts. Plain getters and setters read and write each field, and toString prints them all for
 * logging.
 */
package com.obrolin.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "file")
public class FileBean {

    /**
     * Primary key that the database generates on insert, since isId and autoGen are both set.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "name")
    private String name;// 文件名称
    @Column(name = "pathId")
    private String pathId;
    @Column(name = "path")
    private String path;// 文件路径
    @Column(name = "localPath")
    private String localPath;// 本地路径
    @Column(name = "pic")
    private String pic; // 图片路径
    @Column(name = "loading")
    private boolean loading;// 是否加载了
    @Column(name = "addTime")
    private String addTime; // 添加时间
    /**
     * Both byte counts are int, so each holds at most 2,147,483,647 bytes.
     */
    @Column(name = "totalBytes")
    private int totalBytes;// 总字节数
    @Column(name = "progressBytes")
    private int progressBytes;// 进度字节数
    @Column(name = "finishState")
    private boolean finishState;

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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }


    public boolean isFinishState() {
        return finishState;
    }

    public void setFinishState(boolean finishState) {
        this.finishState = finishState;
    }

    /**
     * Returns the same addTime string as getAddTime, so either reader gives the same value.
     */
    public String isAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getPathId() {
        return pathId;
    }

    public void setPathId(String pathId) {
        this.pathId = pathId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(int totalBytes) {
        this.totalBytes = totalBytes;
    }

    public int getProgressBytes() {
        return progressBytes;
    }

    public void setProgressBytes(int progressBytes) {
        this.progressBytes = progressBytes;
    }

    @Override
    public String toString() {
        // Lists every column field in declaration order. Unlike the other strings, pathId is
        // printed without quotes.
        return "FileBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", pathId=" + pathId +
                ", path='" + path + '\'' +
                ", localPath='" + localPath + '\'' +
                ", pic='" + pic + '\'' +
                ", loading=" + loading +
                ", addTime='" + addTime + '\'' +
                ", totalBytes=" + totalBytes +
                ", progressBytes=" + progressBytes +
                ", finishState=" + finishState +
                '}';
    }
}
