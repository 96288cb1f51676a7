/* Stand-in for Android-PickerView 4.1.x (com.bigkoo.pickerview / com.contrarywind), not served by any registry: only the members this app calls. */
package com.contrarywind.interfaces;

/**
 * An item a picker wheel can show: its text.
 */
public interface IPickerViewData {

    String getPickerViewText();
}
