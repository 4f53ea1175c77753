package message.audio;

import attachment.MessageExtra;
import player.ListItem;
import model.session.IMessage;

public class MessageItem implements ListItem {

	private IMessage message;

	public MessageItem(IMessage message) {
		this.message = message;
	}


	@Override
	public final long getDuration() {
		// Assumes the attachment is a MessageExtra; any other type throws ClassCastException.
		return ((MessageExtra) message.getAttachment()).getDuration();
	}

	@Override
	public final String getContent() {
		return ((MessageExtra) message.getAttachment()).getPath();
	}

	public final IMessage getMessage() {
		return message;
	}

	@Override
	public final boolean isSameItem(ListItem other) {
		// Items match by message (its local id, else its uuid). A null or non-MessageItem argument gives false.
		if (MessageItem.class.isInstance(other)) {
			return message.isSameMessageAs(MessageItem.class.cast(other).message);
		}
		return false;
	}
}
