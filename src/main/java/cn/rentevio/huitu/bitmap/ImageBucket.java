/*
 * Plain data holder for a named group of images: a list of image items plus a count field that is
 * set separately from the list.
 */
package cn.rentevio.huitu.bitmap;

import java.util.List;

public class ImageBucket {

	public int count = 0;
	public String bucketName;
    public List<ImageItem> imageList;
}
