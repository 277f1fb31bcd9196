/*
 * Keeps one shared registry of fragment listeners. Adding a listener that is already present does
 * nothing, and removing one that is absent does nothing.
 */
package com.welvilio.fragment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fragment事件监听的登记
 */
public final class FragmentEventManager {

    /**
     * Copy-on-write, so the list can be iterated while listeners are added or removed.
     */
    public final List<FragmentListener> listeners = new CopyOnWriteArrayList<FragmentListener>();

    public static FragmentEventManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public final void addListener(FragmentListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void removeListener(FragmentListener listener) {
        listeners.remove(listener);
    }

    public static final class InstanceHolder {
        public static final FragmentEventManager INSTANCE = new FragmentEventManager();
    }
}
