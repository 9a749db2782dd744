// Stand-in for the maker's image loader: how a picture is scaled down when decoded.
package com.cubic.autohome.common.view.image.core.assist;

public enum ImageScaleType {
    IN_SAMPLE_INT
}
