/* Stand-in for the Baidu FaceLive SDK's liveness kinds (the SDK is not served). */
package com.baidu.idl.facelive.api.entity;

public enum FaceLivenessType {
    COLORLIVENESS, ACTIONLIVENESS, SILENTLIVENESS
}
