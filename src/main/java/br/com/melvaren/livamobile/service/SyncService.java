/*
 * An Android service whose binding throws UnsupportedOperationException, so no client can bind to
 * it.
 */
package br.com.melvaren.livamobile.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SyncService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

}
