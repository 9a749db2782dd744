// Stand-in for the maker's image library: the size a picture is decoded for.
package com.calbedor.commonlib.view.imageview;

public class ImageInfo {
    final int width;
    final int height;

    public ImageInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
