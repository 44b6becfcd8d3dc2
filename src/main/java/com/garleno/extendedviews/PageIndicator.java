package com.garleno.extendedviews;

import android.support.v4.view.ViewPager;

/**
 * The indicator is itself the ViewPager's page listener. Events reach the listener given to
 * setOnPageChangeListener only by forwarding.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	/**
	 * Bind the indicator to a ViewPager.
	 */
	public void setViewPager(ViewPager view);

	/**
	 * Bind the indicator to a ViewPager.
	 * 
	 * @param initialPosition
	 *            - Set the current item which should be selected
	 */
	public void setViewPager(ViewPager view, int initialPosition);

	/**
	 * <p>
	 * Set a page change listener which will receive forwarded events.
	 * </p>
	 * 
	 * @param listener
	 *            - Listener which will receive forwarded events.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	/**
	 * <p>
	 * Notify the indicator that the fragment list has changed.
	 * </p>
	 */
	public void notifyDataSetChanged();

	/**
	 * <p>
	 * Set the current page of both the ViewPager and indicator.
	 * </p>
	 * 
	 * @param item
	 *            - The page position to select.
	 */
	public void setCurrentItem(int item);
}
