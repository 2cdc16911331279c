/*
 * Only stores the listeners and filter for subclasses; unlike the SDK, no done button ever calls
 * the done listener.
 */
package com.facebook.widget;

import android.support.v4.app.Fragment;

import com.facebook.FacebookException;
import com.facebook.model.GraphObject;

/** Stand-in for the Facebook SDK 3 picker base (see FriendPickerFragment). */
public abstract class PickerFragment<T extends GraphObject> extends Fragment {

    public interface OnDoneButtonClickedListener {
        void onDoneButtonClicked(PickerFragment<?> fragment);
    }

    public interface OnErrorListener {
        void onError(PickerFragment<?> fragment, FacebookException error);
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(PickerFragment<?> fragment);
    }

    public interface GraphObjectFilter<T> {
        boolean includeItem(T graphObject);
    }

    OnDoneButtonClickedListener onDone;
    OnErrorListener onError;
    OnSelectionChangedListener onSelectionChanged;
    GraphObjectFilter<T> filter;

    public void setOnDoneButtonClickedListener(OnDoneButtonClickedListener listener) {
        onDone = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        onSelectionChanged = listener;
    }

    public void setFilter(GraphObjectFilter<T> filter) {
        this.filter = filter;
    }
}
