/*
 * Abstract PatternReader base with static helpers that nudge a counts array toward accumulated
 * weights, test finder-pattern proportions and pick the first matching pattern. Each instance owns
 * final scratch arrays that subclasses reach through getters; values from one scan stay there
 * until overwritten.
 */
package app.detector;

import com.google.zxing.NotFoundException;

import reader.PatternReader;

public abstract class Detector extends PatternReader {
   protected Detector() {
   }

   /**
    * Decrements finder at the index of the smallest weight among the first finder.length entries,
    * with ties going to the lowest index. Weights {2.5, 1.0, 1.0} lower finder[1].
    */
   protected static void decrementMinIndex(int[] finder, float[] accumulatedFinderPatterns) {
      int min = 0;
      float minVal = accumulatedFinderPatterns[0];
      int len = finder.length;
      for (int i = 1; i < len; i++) {
         float val = accumulatedFinderPatterns[i];
         if (val < minVal) {
            min = i;
            minVal = val;
         }
      }
      finder[min]--;
   }

   protected static void incrementMaxIndex(int[] finder, float[] accumulatedFinderPatterns) {
      int max = 0;
      float maxVal = accumulatedFinderPatterns[0];
      int len = finder.length;
      for (int i = 1; i < len; i++) {
         float val = accumulatedFinderPatterns[i];
         if (val > maxVal) {
            max = i;
            maxVal = val;
         }
      }
      finder[max]++;
   }

   /**
    * Needs (counts[0]+counts[1]) over the first four counts' sum in the fixed range, and the
    * largest count under ten times the smallest. {4,4,1,1} gives 0.8 and 4 < 10, so true; any zero
    * count fails.
    */
   protected static boolean isFinderPattern(int[] counts) {
      int count1 = counts[0] + counts[1];
      float div = (float) count1 / (count1 + counts[2] + counts[3]);
      if (div >= 0.791666687f && div <= 0.892857134f) {
         int min = Integer.MAX_VALUE;
         int max = Integer.MIN_VALUE;
         int len = counts.length;
         for (int i = 0; i < len; i++) {
            int num = counts[i];
            if (num > max) {
               max = num;
            }
            if (num < min) {
               min = num;
            }
         }
         return max < 10 * min;
      }
      return false;
   }

   /**
    * Returns the first index whose matchVariance, computed with 0.45 passed, is below 0.2, so
    * earlier patterns win over later, closer ones.
    */
   protected static int findBestPattern(int[] counts, int[][] patterns) throws NotFoundException {
      int len = patterns.length;
      for (int i = 0; i < len; i++) {
         int[] pattern = patterns[i];
         float variance = PatternReader.matchVariance(counts, pattern, 0.45F);
         if (variance < 0.2F) {
            return i;
         }
      }
      throw NotFoundException.getNotFoundInstance();
   }

   /**
    * Eight-slot buffer; evenCounts and oddCounts each take half its length.
    */
   private final int[] bankCounts = new int[8];
   private final int[] stateCounts = new int[4];
   private final float[] stateWeights = new float[4];
   private final float[] stateDistances = new float[4];
   private final int[] evenCounts = new int[bankCounts.length / 2];
   private final int[] oddCounts = new int[bankCounts.length / 2];

   protected final int[] getBankCounts() {
      return bankCounts;
   }

   protected final int[] getStateCounts() {
      return stateCounts;
   }

   protected final int[] getOddCounts() {
      return oddCounts;
   }

   protected final float[] getStateDistances() {
      return stateDistances;
   }

   protected final int[] getEvenCounts() {
      return evenCounts;
   }

   protected final float[] getStateWeights() {
      return stateWeights;
   }
}
