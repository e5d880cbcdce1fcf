package com.zenderix.xinghe.event.body;

import java.io.File;
import java.util.List;

/**
 * 功能：图片预览的数据（sticky 事件 "photo_album_preview" 的 body）
 */
public class PhotoAlbumPreview {

    private List<Album> albumList;
    /**
     * The page shown first.
     */
    private int index;

    public List<Album> getAlbumList() {
        return albumList;
    }

    public void setAlbumList(List<Album> albumList) {
        this.albumList = albumList;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * A local file is shown in place of the url when set.
     */
    public static class Album {
        private String url;
        private File file;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public File getFile() {
            return file;
        }

        public void setFile(File file) {
            this.file = file;
        }
    }
}
