/*
 * Holds one detected candidate: a group id, its size counts, and two result points marking the
 * start and end columns on a single image row.
 */
package app.detector;

import com.google.zxing.ResultPoint;

public final class Candidate {
    private final int[] sizes;
    private final int groupId;
    private final ResultPoint[] resultPoints;

    public Candidate(int groupId, int[] sizes, int start, int end, int rowNumber) {
        this.groupId = groupId;
        this.sizes = sizes;
        float f = rowNumber;
        this.resultPoints = new ResultPoint[]{new ResultPoint(start, f), new ResultPoint(end, f)};
    }

    public ResultPoint[] getResultPoints() {
        return resultPoints;
    }

    public int[] getSizes() {
        return sizes;
    }

    public int getGroupId() {
        return groupId;
    }

    /**
     * Equality and hash code use only groupId, so candidates from different rows with the same
     * group collapse into one HashSet entry or HashMap key.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Candidate)) {
            return false;
        } else {
            Candidate group = (Candidate) obj;
            return this.groupId == group.groupId;
        }
    }

    @Override
    public int hashCode() {
        return groupId;
    }
}
