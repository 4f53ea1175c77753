/*
 * Serializable pair of an Identifiable target and a list of recipient ids, stored as the
 * references passed in.
 */
package session;

import java.io.Serializable;
import java.util.ArrayList;

public class RecipientSet implements Serializable {
    private Identifiable target;
    private ArrayList<String> recipients;

    public RecipientSet(Identifiable target, ArrayList<String> recipients) {
        this.target = target;
        this.recipients = recipients;
    }
}
