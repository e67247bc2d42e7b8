/*
 * A serializable record of one image: its id, a thumbnail path, a full path and a flag for whether
 * it is selected.
 */
package cn.rentevio.huitu.bitmap;

import java.io.Serializable;

public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
