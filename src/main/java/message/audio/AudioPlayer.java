package message.audio;

import android.content.Context;

import com.qiyukf.unicorn.R;

import java.util.List;

import adapter.MessageListAdapter;
import core.EventBus;
import service.CloudShopService;
import attachment.MessageExtra;
import player.BaseAudioPlayer;
import player.ListItem;
import provider.AppContextProvider;
import request.MessageRequest;
import model.session.IMessage;
import app.storage.StorageUtils;
import app.util.ToastUtils;

public class AudioPlayer extends BaseAudioPlayer<IMessage> {

	static AudioPlayer instance;

	private AudioPlayer(Context context) {
		super(context);
	}

	/**
	 * Created once, with the context from AppContextProvider.
	 */
	public static AudioPlayer getInstance() {
		if (instance == null) {
			synchronized (AudioPlayer.class) {
				if (instance == null) {
					instance = new AudioPlayer(AppContextProvider.getContext());
				}
			}
		}
		return instance;
	}

	/**********************************
	 * 自动播放相关
	 **********************************/

	boolean pendingAutoPlay = false;
	MessageListAdapter pendingList = null;
	IMessage pendingMessage = null;

	/**
	 * True only for an incoming audio message whose attachment has transferred and which is not
	 * yet read.
	 */
	static boolean isUnreadIncomingAudio(IMessage message) {

		return message.getMsgType() == com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.audio
				&& message.getDirection() == com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum.In
				&& message.getAttachStatus() == com.qiyukf.nimlib.sdk.msg.constant.AttachStatusEnum.transferred
				&& message.getStatus() != com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.read;
	}

	public final IMessage getPlayingMessage() {
		// Null when idle or when the current item is not a MessageItem.
		if (isPlaying() && MessageItem.class.isInstance(current)) {
			return MessageItem.class.cast(current).getMessage();
		}
		return null;
	}

	@Override
	protected final void executeTask(ListItem next) {
		PlayerTask task = new PlayTask(this, request, next);
		request.execute(task);
	}

	@Override
	public final void release() {
		super.release();
		// Clears the auto-play state so a later completion does not walk a stale list.
		setPending(false, null, null);
	}

	public final void play(IMessage message, int position) {
		// Manual play passes install=true and starts after 500 ms; chained auto-play uses false
		// and 0.
		playAudio(message, position, true, 500L);
	}

	final void playAudio(IMessage message, int position, boolean install,
			long delayMillis) {

		if (StorageUtils.isStorageAvailable()) {
			if (startPlay(new MessageItem(message), position, install, delayMillis)) {

				// Marked read only after startPlay accepts the item, so a refused start leaves it
				// unread.
				if (isUnreadIncomingAudio(message)) {
					// 标记为已读
					message.setStatus(com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.read);
					CloudShopService service = EventBus.getService(CloudShopService.class);
					service.notifyMessage(message, false);
				}
			}
		} else {
			ToastUtils.showLong(R.string.ysf_audio_record_sdcard_not_exist_error);
		}
	}

	public final void setPending(boolean pendingAutoPlay,
			MessageListAdapter pendingList, IMessage pendingMessage) {

		this.pendingAutoPlay = pendingAutoPlay;
		this.pendingList = pendingList;
		this.pendingMessage = pendingMessage;
	}

	final class PlayTask extends BaseAudioPlayer<IMessage>.PlayerTask {

		final AudioPlayer audioPlayer;

		PlayTask(AudioPlayer audioPlayer, MessageRequest service, ListItem item) {
			super(service, item);
			this.audioPlayer = audioPlayer;
		}

		@Override
		public final void onComplete() {

			// A completion from a task that is no longer current is ignored, so it cannot clear a
			// newer item.
			if (!isCurrent()) {
				return;
			}

			audioPlayer.clearCurrent();

			boolean success = false;

			// 自动播放音频消息，那么遍历整个消息列表，查找音频消息并播放
			if (audioPlayer.pendingAutoPlay && audioPlayer.pendingList != null
					&& audioPlayer.pendingMessage != null) {

				MessageListAdapter adapter = audioPlayer.pendingList;
				IMessage finished = audioPlayer.pendingMessage;

				List<IMessage> messages = adapter.getItems();

				// find the finished message
				int position = 0;
				// If the finished message is not in the list, position stays 0 and the search
				// starts from the top.
				for (int i = 0, max = messages.size(); i < max; i++) {
					if (messages.get(i).equals(finished)) {
						position = i;
						break;
					}
				}

				// find the next audio message to be played
				int start = position;
				position = -1;
				// The scan includes the finished message itself; it is passed over only when its
				// status is already read.
				for (int i = start, max = messages.size(); i < max; i++) {
					IMessage next = messages.get(i);
					if (isUnreadIncomingAudio(next)) {
						position = i;
						break;
					}
				}

				// 没有找到下一条未读的语音消息
				if (position == -1) {
					audioPlayer.setPending(false, null, null);
				} else {
					IMessage nextMessage = messages.get(position);
					MessageExtra nextAttachment = (MessageExtra) nextMessage.getAttachment();

					// With a null instance or attachment, pending is kept and the player finishes
					// as if nothing followed.
					if (instance != null && nextAttachment != null) {
						if (nextMessage.getAttachStatus() == com.qiyukf.nimlib.sdk.msg.constant.AttachStatusEnum.transferred) {
							if (nextMessage.getStatus() != com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.read) {
								nextMessage.setStatus(com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.read); // 标记为已读
								CloudShopService service = EventBus.getService(CloudShopService.class);
								service.notifyMessage(nextMessage, false);
							}

							instance.playAudio(nextMessage, audioPlayer.getPosition(), false, 0);
							// The next completion searches onward from this message.
							audioPlayer.pendingMessage = nextMessage;

							adapter.notifyDataSetChanged();
							success = true;

						} else {
							audioPlayer.setPending(false, null, null);
						}
					}
				}
			}

			// Reached when auto-play is off, no unread audio follows, or the next one could not
			// start.
			if (!success) {
				audioPlayer.notifyPlayed(audioPlayer.current);
				audioPlayer.finishTask();
			}
		}

		@Override
		public final void onFinish() {
			if (!isCurrent()) {
				return;
			}
			super.onFinish();
			// Finish and error both end the auto-play chain.
			audioPlayer.setPending(false, null, null);
		}

		@Override
		public final void onError(String message) {
			if (!isCurrent()) {
				return;
			}
			super.onError(message);
			audioPlayer.setPending(false, null, null);
		}
	}
}
