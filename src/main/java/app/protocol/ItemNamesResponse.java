/*
 * Decodes codes "1" and "101". For a server push or event code 810 it reads a data row, and for
 * subtype 1 only, a string list after it. Other events leave both fields null.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

import data.DataRow;

import event.Event;

import event.ResponseCodes;

import packet.PacketDecoder;
import packet.PacketReader;

@ResponseCodes(kind = 8, codes = {"1", "101"})
public class ItemNamesResponse extends Event {

    private DataRow item;
    private List<String> names;

    @Override
    protected final boolean validate() {
        return true;
    }

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        if ((isServerPush()) || (getCode() == 810)) {
            item = PacketDecoder.readRow(reader);

            /*
             * If response subtype is 1, a string list follows.
             */
            if (getSubtype() == 1) {
                names = PacketDecoder.readStringList(reader);
            }
        }
        return null;
    }

    public final DataRow getItem() {
        return item;
    }

    // Returns null when no list was read, for example on a push whose subtype is not 1. Otherwise
    // it returns a fresh copy the caller may change freely.
    public final ArrayList<String> getNames() {
        if (names == null) {
            return null;
        }
        return new ArrayList<>(names);
    }
}
