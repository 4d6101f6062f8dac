/* Stand-in for Android-PickerView 3.x's IPickerViewData (not served by Maven Central): an item's own wheel text. */
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
