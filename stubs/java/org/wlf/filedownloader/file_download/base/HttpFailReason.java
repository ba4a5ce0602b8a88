/*
 * Stand-in for org.wlf.filedownloader.file_download.base.HttpFailReason of the FileDownloader
 * library (not served here): only the failure types the SDK compares with.
 */
package org.wlf.filedownloader.file_download.base;

public class HttpFailReason {

    public static final String TYPE_NETWORK_DENIED = HttpFailReason.class.getName() + "_TYPE_NETWORK_DENIED";

    public static final String TYPE_NETWORK_TIMEOUT = HttpFailReason.class.getName() + "_TYPE_NETWORK_TIMEOUT";
}
