/* Stand-in for the Baidu face liveness SDK (com.baidu.idl.face.platform), not served by any registry: only the members this app calls. */
package com.baidu.idl.face.platform.listener;

/**
 * Result of {@code FaceSDKManager.initialize}.
 */
public interface IInitCallback {

    void initSuccess();

    void initFailure(int errCode, String errMsg);
}
