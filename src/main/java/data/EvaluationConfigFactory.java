/*
 * Keeps per-session evaluation configs for agents and for robots in two maps guarded by the class
 * lock, and builds a default five-level config when a session has none saved. A default is built
 * fresh on each load and never stored, so edits to it do not persist.
 */
package data;

import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.CustomerServiceSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import config.EvaluationConfig;
import config.RobotEvaluationConfig;
import model.EvaluationItem;

/**
 * The evaluation configs the server gave each session (by session key); a session without one is
 * asked with the default five scores, best first.
 */
public final class EvaluationConfigFactory {
    /**
     * Label resources ordered from most to least satisfied; the index of each sets its score.
     */
    private static final int[] DEFAULT_NAMES = {R.string.ysf_evaluation_very_satisfied, R.string.ysf_evaluation_satisfied,
            R.string.ysf_evaluation_common, R.string.ysf_evaluation_dissatisfied, R.string.ysf_evaluation_very_dissatisfied};
    private static final Map<String, EvaluationConfig> configs = new HashMap<>();
    private static final Map<String, RobotEvaluationConfig> robotConfigs = new HashMap<>();

    private EvaluationConfigFactory() {
    }

    /**
     * Saving again for the same key replaces the earlier config.
     */
    public static synchronized void saveConfig(String sessionKey, EvaluationConfig config) {
        configs.put(sessionKey, config);
    }

    public static synchronized void saveRobotConfig(String sessionKey, RobotEvaluationConfig config) {
        robotConfigs.put(sessionKey, config);
    }

    public static synchronized EvaluationConfig loadConfig(String sessionKey) {
        EvaluationConfig config = configs.get(sessionKey);
        if (config == null) {
            config = new EvaluationConfig();
            config.setItems(defaultItems());
        }
        return config;
    }

    public static synchronized RobotEvaluationConfig loadRobotConfig(String sessionKey) {
        RobotEvaluationConfig config = robotConfigs.get(sessionKey);
        if (config == null) {
            config = new RobotEvaluationConfig();
            config.setItems(defaultItems());
        }
        return config;
    }

    private static List<EvaluationItem> defaultItems() {
        List<EvaluationItem> items = new ArrayList<>();
        for (int i = 0; i < DEFAULT_NAMES.length; i++) {
            // Score is 100 minus 20 per step, giving 100, 80, 60, 40 and 20; labels are read from
            // the SDK context on each call.
            items.add(new EvaluationItem(CustomerServiceSdk.getContext().getString(DEFAULT_NAMES[i]), 100 - 20 * i));
        }
        return items;
    }
}
