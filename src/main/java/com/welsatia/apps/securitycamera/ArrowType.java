/*
 * Arrow kinds; Arrow's constructor turns a null kind into STRAIGHT.
 */
package com.welsatia.apps.securitycamera;

enum ArrowType {
	STRAIGHT, HALF, SEGMENT;
}
