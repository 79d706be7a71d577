/*
 * Talk callback the HTTP server calls: the message string is spoken by a SpeechThread on the
 * shared pool, using the activity's TextToSpeech.
 */
package com.welsatia.apps.securitycamera;

import com.welsatia.apps.securitycamera.threads.SpeechThread;

class TalkListener implements DataCallback {

	final MonitorConnection connection;

	TalkListener(MonitorConnection conn) {
		connection = conn;
	}

	@Override
	public void onDataReady(byte[] data, String message) {
		MainActivity.threadPool.execute(new SpeechThread(connection.activity, connection.activity.textToSpeech, message));
	}

}
