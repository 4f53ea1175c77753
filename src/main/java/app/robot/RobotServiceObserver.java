/*
 * Declares an empty observer interface, tagged as a service observer and registered through the
 * NIMService annotation.
 */
package app.robot;

import com.qiyukf.nimlib.apt.annotation.NIMService;

import annotation.ServiceObserverMarker;

@ServiceObserverMarker
@NIMService("机器人服务观察者")
public interface RobotServiceObserver {
}
