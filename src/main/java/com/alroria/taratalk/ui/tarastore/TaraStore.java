package com.alroria.taratalk.ui.tarastore;

/**
 * One item of the store list: its image, title and description.
 */
public class TaraStore {

    private int image;
    private String title;
    private String desc;

    public TaraStore(int image, String title, String desc) {
        this.image = image;
        this.title = title;
        this.desc = desc;
    }

    public int getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
