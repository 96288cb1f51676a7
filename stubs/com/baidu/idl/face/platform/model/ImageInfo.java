/* Stand-in for the Baidu face liveness SDK (com.baidu.idl.face.platform), not served by any registry: only the members this app calls. */
package com.baidu.idl.face.platform.model;

/**
 * One captured face image, as base64 JPEG.
 */
public class ImageInfo {

    private final String base64;

    public ImageInfo(String base64) {
        this.base64 = base64;
    }

    public String getBase64() {
        return base64;
    }
}
