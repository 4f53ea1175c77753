package config;

/** How the robot's answers are evaluated; asked the same way as the staff evaluation. */
public class RobotEvaluationConfig extends EvaluationConfig {
}
