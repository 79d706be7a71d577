/*
 * Local Binder that hands the HttpService object itself to clients bound in the same process,
 * which then call getServer on it.
 */
package com.welsatia.apps.securitycamera.httpd;

import android.os.Binder;

/**
 * HTTPサービス：Binderクラス
 *
 */

public class HttpServiceBinder extends Binder {
	final HttpService service;
	/**
	 * コンストラクタ
	 */
	public HttpServiceBinder(HttpService service) {
		this.service = service;
	}
	/**
	 * サービス取得.
	 * @return　サービス
	 */
	public HttpService getService() {
		return service;
	}
}
