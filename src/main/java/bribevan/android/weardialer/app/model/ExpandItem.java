/*
 * A plain holder of two animation flags, a height and an id.
 */
package bribevan.android.weardialer.app.model;

public class ExpandItem {
	
	
	public boolean isAnimating = false;
	
	public boolean isIconAnimating = false;
	
	public int height;
	
	public int id;
	
	

}
