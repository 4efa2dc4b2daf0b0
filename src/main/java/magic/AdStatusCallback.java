/*
 * Callback contract through which AdLoader reports how an ad load turned out.
 */
package magic;

public interface AdStatusCallback {
	public void onAdAdded(boolean isImage);
	public void onAdNoneOrError();
	public void onAdClosed();
	public void onAdClicked();
}
