/*
 * Integer codes for a file's media kind; FileAdapter compares against TYPE_VIDEO.
 */
package app.media.constant;

public class MediaTypes {
     /** 图片资源  */
     public static final int TYPE_IMAGE = 1;
    /** 视频资源  */
    public static final int TYPE_VIDEO = 2;
    /** 其它资源  */
    public static final int TYPE_OTHER = 3;
}
