package bribevan.android.weardialer.app.model;

/**
 * Pairs an image id with a description. getImage and setImage read and write imageId.
 */
public class LauncherItemShort {
	
	private int imageId;
	
	private String desc;
	
	

	/**
	 * @return the image
	 */
	public int getImage() {
		return imageId;
	}

	/**
	 * @param image the image to set
	 */
	public void setImage(int image) {
		this.imageId = image;
	}

	/**
	 * @return the desc
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * @param desc the desc to set
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
}
