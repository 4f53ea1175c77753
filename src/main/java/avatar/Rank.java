/*
 * Holds a single int rank, written only through setRank.
 */
package avatar;

public class Rank {
    private int rank;

    public void setRank(int rank) {
        this.rank = rank;
    }
}
