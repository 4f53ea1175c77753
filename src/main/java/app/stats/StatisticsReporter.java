package app.stats;

/** The host app's statistics hook (AppSettings.statisticsReporter). */
public interface StatisticsReporter {
}
