/*
 * Base fragment that routes broadcasts to subclasses. After the activity is created, it ensures
 * one IntentReceiver exists and asks the subclass to register it. On destroy, it unregisters the
 * receiver from LocalBroadcastManager and drops it. The receiver forwards each non-null intent to
 * onReceiveIntent. Subclasses should register with LocalBroadcastManager, because that is what
 * onDestroy unregisters from.
 */
package app.home.pages;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.base.BaseFragment;

/**
 * 统一监听广播的基类
 */
public abstract class ReceiverFragment extends BaseFragment {

    public class IntentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is dropped, so onReceiveIntent always gets a non-null one.
            if (null == intent) {
                return;
            }

            onReceiveIntent(intent);
        }
    }

    /**
     * 注册接收器
     */
    public abstract void registerReceiver(IntentReceiver receiver);

    /**
     * 接收器
     */
    public IntentReceiver receiver;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The existing instance is reused, so the object that was registered is the one
        // unregistered later.
        if (null == receiver) {
            receiver = new IntentReceiver();
        }

        registerReceiver(receiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // When the context is already gone, the receiver is neither unregistered nor cleared.
        if (null != receiver && null != getContext()) {
            try {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
            }
            catch (Exception e){
                e.printStackTrace();
            }
            // Cleared so a later onActivityCreated builds a fresh receiver.
            receiver = null;
        }

    }

    /**
     * 统一处理接收到的广播
     * @param intent 广播
     */
    public abstract void onReceiveIntent(Intent intent);
}
