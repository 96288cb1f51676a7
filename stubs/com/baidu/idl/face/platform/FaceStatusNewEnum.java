/* Stand-in for the Baidu face liveness SDK (com.baidu.idl.face.platform), not served by any registry: only the members this app calls. */
package com.baidu.idl.face.platform;

/**
 * Outcome of a liveness session.
 */
public enum FaceStatusNewEnum {
    OK,
    DetectRemindCodeTimeout
}
