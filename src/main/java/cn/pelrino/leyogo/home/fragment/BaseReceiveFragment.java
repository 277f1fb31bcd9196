/*
 * Gives subclasses one local-broadcast receiver. The receiver is created in onActivityCreated and
 * handed to registerReceivers, which chooses the actions; each non-null intent it receives goes to
 * handleIntent. It is unregistered when the view is destroyed, and unregistered again and dropped
 * in onDestroy.
 */
package cn.pelrino.leyogo.home.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.base.BaseFragment;

public abstract class BaseReceiveFragment extends BaseFragment {

    protected Receiver receiver;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An existing receiver is reused, so a repeated onActivityCreated does not make a second
        // instance.
        if (receiver == null) {
            receiver = new Receiver();
        }
        registerReceivers(receiver);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (receiver != null && getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Exceptions from unregistering are printed rather than thrown. The field is cleared only
        // when a context exists, and onActivityCreated builds a new receiver whenever the field is
        // null.
        if (receiver != null&&getContext()!=null) {
            try {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            receiver = null;
        }
    }

    protected abstract void handleIntent(@NonNull Intent intent);

    protected abstract void registerReceivers(Receiver receiver);

    protected class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A null intent is dropped, so handleIntent can rely on a non-null argument.
            if (intent == null) {
                return;
            }
            handleIntent(intent);


        }
    }
}
