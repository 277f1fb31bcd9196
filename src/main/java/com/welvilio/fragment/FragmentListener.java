/*
 * Callback that receives one FragmentData per reported fragment lifecycle event.
 */
package com.welvilio.fragment;

public interface FragmentListener {

	public void onFragmentData(FragmentData fragmentData);
}
