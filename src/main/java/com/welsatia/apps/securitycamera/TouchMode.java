/*
 * Touch states named by point count: none, one or two.
 */
package com.welsatia.apps.securitycamera;

enum TouchMode {
	NONE, ONE_POINT, TWO_POINT;
}
