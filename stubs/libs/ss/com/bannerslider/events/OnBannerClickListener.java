/*
 * Stand-in for the banner slider library's click listener (ss.com.bannerslider), which no
 * registry here serves. Only what the app calls.
 */
package ss.com.bannerslider.events;

public interface OnBannerClickListener {
    /** Called with the position of the banner that was tapped. */
    void onClick(int position);
}
