package protocol;

import event.ProtocolCommand;

/** The cached list items asked for: a row each (cache.CacheItem). */
@ProtocolCommand(service = 3, command = {"16"})
public class ResponseMessage extends ListResponse {
}
