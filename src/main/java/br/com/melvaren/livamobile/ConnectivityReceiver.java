package br.com.melvaren.livamobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to verify connectivity status and register network connections change.
 */
public class ConnectivityReceiver
        extends BroadcastReceiver {

    /**
     * Shared by all receivers. Every access locks this list. Listeners are notified from a copy,
     * so one may add or remove itself inside its callback.
     */
    public static final List<ConnectivityReceiverListener> connectivityReceiverListenerList = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Computed once outside the lock, so every listener gets the same value.
        boolean isConnected = isConnected(context);

        synchronized (connectivityReceiverListenerList) {
            if (connectivityReceiverListenerList.size() > 0) {
                for (ConnectivityReceiverListener connectivityReceiverListener : new ArrayList<>(connectivityReceiverListenerList)) {
                    connectivityReceiverListener.onNetworkConnectionChanged(isConnected);
                }
            }
        }
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }

    public static void addNetworkConnectionChangedListerner(ConnectivityReceiverListener connectivityReceiverListener) {
        synchronized (connectivityReceiverListenerList) {
            // Removing first also moves a listener that is added again to the end of the
            // notification order.
            connectivityReceiverListenerList.remove(connectivityReceiverListener); //In case it's already added, removing it makes sure it is added only once.
            connectivityReceiverListenerList.add(connectivityReceiverListener);
        }
    }

    public static void removeNetworkConnectionChangedListerner(ConnectivityReceiverListener listener) {
        synchronized (connectivityReceiverListenerList) {
            connectivityReceiverListenerList.remove(listener);
        }
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // No active network gives false. A network that is still connecting already counts as
        // connected.
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }

}
