// Stand-in for InMobi's ad request error code.
package com.inmobi.monetization;

public enum IMErrorCode {
    NETWORK_ERROR
}
