/*
 * Empty marker interface; it declares no members and only carries the NIMService annotation with
 * its label.
 */
package app.service;

import com.qiyukf.nimlib.apt.annotation.NIMService;

@NIMService("网易云存储服务")
public interface NimServiceMarker {
}
