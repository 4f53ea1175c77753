/*
 * Declares an empty service interface registered through the NIMService annotation with its label.
 */
package app.robot;

import com.qiyukf.nimlib.apt.annotation.NIMService;

@NIMService("机器人服务")
public interface RobotService {
}
