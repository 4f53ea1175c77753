package app.news;

import android.widget.ImageView;

import java.io.Serializable;

/**
 * Serializable. Note that the parameter order is URL, view, item.
 */
public interface ImageDisplayer extends Serializable {
    /**
     * 显示图片
     *
     * @param iv                  图片控件
     * @param coverImageUrl       图片地址
     */
    void displayImage(String coverImageUrl, ImageView iv, String item);
}
