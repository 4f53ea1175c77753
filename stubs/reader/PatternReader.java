// Stand-in: the renamed zxing OneDReader that app.detector.Detector extends; matchVariance hands on to OneDReader.patternMatchVariance.
package reader;

import com.google.zxing.oned.OneDReader;

public abstract class PatternReader extends OneDReader {

    protected static float matchVariance(int[] counters, int[] pattern, float maxIndividualVariance) {
        return patternMatchVariance(counters, pattern, maxIndividualVariance);
    }
}
