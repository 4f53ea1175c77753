package uniqueid;

import keeper.Keeper;

/**
 * The id of a tick within keepers of type K.
 */
public interface UniqueId<K extends Keeper> {

    /** The string the keeper finds the tick by. */
    String value();
}
