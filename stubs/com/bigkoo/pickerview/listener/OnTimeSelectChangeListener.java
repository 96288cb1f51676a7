/* Stand-in for Android-PickerView 4.1.x (com.bigkoo.pickerview / com.contrarywind), not served by any registry: only the members this app calls. */
package com.bigkoo.pickerview.listener;

import java.util.Date;

/**
 * Told the time shown each time a wheel of a time picker settles.
 */
public interface OnTimeSelectChangeListener {

    void onTimeSelectChanged(Date date);
}
