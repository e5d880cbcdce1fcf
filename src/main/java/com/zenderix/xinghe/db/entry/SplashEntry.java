package com.zenderix.xinghe.db.entry;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 功能：缓存的启动页广告（标题、图片地址、点击跳转地址）。
 */
@Entity
public class SplashEntry {

    @Id
    private Long id;
    private String title;
    private String imageUrl;
    private String jumpUrl;

    @Generated
    public SplashEntry(Long id, String title, String imageUrl, String jumpUrl) {
        this.id = id;
        this.title = title;
        this.imageUrl = imageUrl;
        this.jumpUrl = jumpUrl;
    }

    @Generated
    public SplashEntry() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getJumpUrl() {
        return this.jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
