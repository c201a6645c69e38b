/*
 * Builds a MessageViewModel for a conversation between the current user and a peer. The
 * constructor turns the user's profile into a TalkEntry and uses a default entry when no peer is
 * given. create hands out one cached MessageViewModel for every request.
 */
package com.tormelin.reader.viewmodel.factory;

import talk.TalkEntryDefaults;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.db.entry.TalkEntry;
import com.tormelin.reader.viewmodel.MessageViewModel;

public class MessageViewModelFactory extends ViewModelProvider.NewInstanceFactory {
	private TalkEntry fromEntry;
	private TalkEntry toEntry;
	private MessageViewModel messageViewModel;

	public MessageViewModelFactory(UserInfoData fromUser, TalkEntry toUser) {
		this.toEntry = toUser;
		if (this.toEntry == null) {
			this.toEntry = TalkEntryDefaults.defaultEntry();
		}
		this.fromEntry = new TalkEntry();
		// userId is stored as its string form, and the boolean isVip is mapped to 1 or 0.
		this.fromEntry.uid = String.valueOf(fromUser.userId);
		this.fromEntry.nickName = fromUser.nickName;
		this.fromEntry.headUrl = fromUser.userHeadImg;
		this.fromEntry.isVip = fromUser.isVip ? 1 : 0;
	}

	public TalkEntry getFromEntry() {
		return fromEntry;
	}

	@Override
	public <T extends ViewModel> T create(Class<T> modelClass) {
		// The same instance is returned on every call, whatever modelClass is. The unchecked cast
		// assumes callers only ask for MessageViewModel.
		if (messageViewModel == null) {
			messageViewModel = new MessageViewModel(fromEntry, toEntry);
		}
		return (T) messageViewModel;
	}
}
