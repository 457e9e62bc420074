/*
 * Turns IM message packets into ChatMessage objects and hands them to their conversations. For a
 * single live packet, buildMessage picks send or receive by comparing the sender uid with the
 * current user. buildConversationMessage then copies the notification settings, calls parseMessage
 * and adds the result to a conversation from ConversationCache. buildSyncMessages does the same
 * for a batch of roaming packets, sorts them by creation time and passes them to one conversation
 * in a single call. Failures are logged, and most of them are also posted as MessageEvent error
 * codes on the EventBus default instance.
 */
package cn.jpush.im.android.message;

import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.ImCore;
import cn.jpush.im.android.api.content.MediaContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.android.cache.ConversationCache;
import cn.jpush.im.android.conversation.ChatMessage;
import cn.jpush.im.android.conversation.ConversationImpl;
import cn.jpush.im.android.protocol.im.MessageProto.MessagePacket;
import cn.jpush.im.android.eventbus.EventBus;

import com.google.gson.jpush.JsonElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class MessageBuilder
{
  // Obfuscated log and error texts, decoded once when the class loads
  private static final String[] STRINGS;

  /**
   * Decodes each entry by XOR-ing every character with one of five keys, chosen by position modulo
   * 5. The interned results are the log tags and error texts used below, with index 1 serving as
   * the tag throughout.
   */
  static
  {
    String[] encoded = {
      "", "", "", "", "",
      "", "", "", "", "",
      "", "", "", "", "",
      "", "", "", "", "",
      "", "", ""
    };
    String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++)
    {
      char[] chars = encoded[index].toCharArray();
      int pos = 0;
      do
      {
        int key;
        switch (pos % 5)
        {
          case 0:
            key = 46;
            break;
          case 1:
            key = 52;
            break;
          case 2:
            key = 25;
            break;
          case 3:
            key = 95;
            break;
          default:
            key = 86;
            break;
        }
        chars[pos] = (char)(chars[pos] ^ key);
        pos++;
      }
      while (pos < chars.length);
      decoded[index] = new String(chars).intern();
    }
    STRINGS = decoded;
  }

  /**
   * A null packet is logged and reported with error code 871315, then yields null.
   */
  public static Message buildMessage(MessagePacket packet)
  {
    if (packet != null)
    {
      MessageDirect direct = packet.getFromUid() == ImCore.getMyUid() ? MessageDirect.send : MessageDirect.receive;
      return buildConversationMessage(packet, direct, packet.getTimestamp(), packet.getMsgId());
    }
    Logger.error(STRINGS[1], STRINGS[5]);
    MessageEvent event = new MessageEvent(871315, STRINGS[7], null);
    EventBus.getDefault().post(event);
    return null;
  }

  private static Message buildConversationMessage(MessagePacket packet, MessageDirect direct, long createTime, long serverMessageId)
  {
    // The packet's content JSON is read as UTF-8, and an empty string takes the else branch,
    // posting the same 871315 event as a null packet.
    String json = packet.getContent().getJson().toStringUtf8();
    MessageEvent event;
    if (!TextUtils.isEmpty(json))
    {
      try
      {
        Logger.debug(STRINGS[1], STRINGS[8] + json);
        MessageSendingOptions options = new MessageSendingOptions();
        // The packet carries a "no notification" flag, so it is inverted here to get the
        // show-notification setting.
        options.setShowNotification(!packet.getOptions().getNoNotification());
        options.setCustomNotificationEnabled(packet.getContent().getNotification().getCustomEnabled());
        options.setNotificationTitle(packet.getContent().getNotification().getTitle().toStringUtf8());
        options.setNotificationText(packet.getContent().getNotification().getText().toStringUtf8());
        options.setNotificationAtPrefix(packet.getContent().getNotification().getAtPrefix().toStringUtf8());
        // Passes notify as true, so validation failures inside parseMessage post their own events
        // and return null; only an exception reaches the catch below.
        ChatMessage parsed = parseMessage(json, direct, createTime, serverMessageId, options, true);
        ChatMessage message;
        if (parsed != null)
        {
          ConversationImpl conversation = getConversation(parsed);
          if (conversation != null)
          {
            // The second argument is true only for received messages whose content type is not
            // custom. The message returned by addMessage, not necessarily the parsed one, is what
            // this method returns.
            message = conversation.addMessage(parsed, (parsed.getDirect() == MessageDirect.receive) && (parsed.getContentType() != ContentType.custom));
            message.setTargetInfo(conversation.getTargetInfo());
          }
          else
          {
            Logger.warn(STRINGS[1], STRINGS[4]);
            message = null;
          }
        }
        else
        {
          message = null;
        }
        Logger.debug(STRINGS[1], STRINGS[3] + message);
        return message;
      }
      catch (Exception exception)
      {
        // Any exception from reading the packet, parsing or adding to the conversation becomes
        // error event 871315 and a null result.
        Logger.errorWithException(STRINGS[1], STRINGS[6] + exception.getMessage(), exception);
        event = new MessageEvent(871315, STRINGS[7], null);
      }
    }
    else
    {
      Logger.error(STRINGS[1], STRINGS[5]);
      event = new MessageEvent(871315, STRINGS[7], null);
    }
    EventBus.getDefault().post(event);
    return null;
  }

  /**
   * Deserializes the JSON, validates it, fills in defaults, and sets direction, timestamps,
   * content and status. When notify is false, failures are only logged.
   */
  public static ChatMessage parseMessage(String json, MessageDirect direct, long createTime, long serverMessageId, MessageSendingOptions options, boolean notify)
  {
    ChatMessage message = JsonUtils.fromJson(json, ChatMessage.class);
    if (message == null)
    {
      Logger.warn(STRINGS[1], STRINGS[10]);
      return null;
    }
    int version = message.getVersion();
    String targetId = message.getTargetID();
    String fromId = message.getFromID();
    String contentTypeName = message.getContentTypeName();
    JsonElement contentJson = message.getContentJson();
    // Checks are ordered so that a missing field or a version of 0 or below gives code 871314 at
    // the bottom. Any positive version other than 1, such as 2, gives 871313.
    if ((version > 0) && (!StringUtil.isEmpty(targetId)) && (!StringUtil.isEmpty(fromId)) && (contentTypeName != null) && (contentJson != null))
    {
      if (1 != message.getVersion())
      {
        String errorText = STRINGS[12];
        Logger.error(STRINGS[1], STRINGS[9] + errorText + STRINGS[20] + message.getVersion());
        if (notify)
        {
          MessageEvent event = new MessageEvent(871313, errorText, null);
          EventBus.getDefault().post(event);
        }
        return null;
      }
      // A group target id must parse as a long; for example, "abc" fails with event 871315.
      if (ConversationType.group == message.getTargetType())
      {
        try
        {
          Long.parseLong(targetId);
        }
        catch (NumberFormatException numberFormatException)
        {
          String errorText = STRINGS[7];
          Logger.error(STRINGS[1], STRINGS[13]);
          if (notify)
          {
            MessageEvent event = new MessageEvent(871315, errorText, null);
            EventBus.getDefault().post(event);
          }
          return null;
        }
      }
      ConversationType targetType = message.getTargetType();
      String targetAppKey = message.getTargetAppKey();
      String fromAppKey = message.getFromAppKey();
      // A missing target type defaults to single chat, and single chats without a target app key
      // get the current app key.
      if (targetType == null)
      {
        Logger.info(STRINGS[1], STRINGS[18]);
        message.setTargetType(ConversationType.single);
        targetType = ConversationType.single;
      }
      if ((targetType == ConversationType.single) && (StringUtil.isEmpty(targetAppKey)))
      {
        message.setTargetAppKey(JCoreInterface.getAppKey());
      }
      if (StringUtil.isEmpty(fromAppKey))
      {
        Logger.info(STRINGS[1], STRINGS[16]);
        message.setFromAppKey(JCoreInterface.getAppKey());
      }
      message.setCreateTime(createTime);
      message.setServerMessageId(Long.valueOf(serverMessageId));
      ContentType contentType;
      try
      {
        contentType = ContentType.valueOf(contentTypeName);
      }
      catch (IllegalArgumentException illegalArgumentException)
      {
        // An unrecognized content type name becomes ContentType.unknown, and the raw JSON is kept
        // on the message. The original name is still stored below.
        Logger.warn(STRINGS[1], STRINGS[14]);
        contentType = ContentType.unknown;
        message.rawJson = json;
      }
      message.setContentType(contentType);
      message.setContentTypeName(contentTypeName);
      // Content is decoded with the resolved type, so unknown names are decoded as
      // ContentType.unknown.
      message.setContent(MessageContent.fromJson(contentJson, contentType));
      message.setDirect(direct);
      message.setMessageSendingOptions(options);
      MessageStatus status;
      if (direct == MessageDirect.send)
      {
        status = MessageStatus.send_success;
      }
      else
      {
        // Received single chats are shown under the sender
        if (targetType == ConversationType.single)
        {
          // After this swap, a received single-chat message carries the sender as its target, so
          // getConversation files it under the sender rather than under the current user.
          message.setTargetAppKey(message.getFromAppKey());
          message.setTargetID(message.getFromID());
          message.setTargetName(message.getFromName());
        }
        // Received media content starts with receive_fail, while all other received content starts
        // with receive_success; sent messages are always send_success.
        status = message.getContent() instanceof MediaContent ? MessageStatus.receive_fail : MessageStatus.receive_success;
      }
      message.setStatus(status);
      return message;
    }
    String errorText = STRINGS[11];
    Logger.error(STRINGS[1], STRINGS[9] + errorText + STRINGS[20] + version + STRINGS[15] + targetId + STRINGS[21] + fromId + STRINGS[17] + contentTypeName + STRINGS[19] + contentJson);
    if (notify)
    {
      MessageEvent event = new MessageEvent(871314, errorText, null);
      EventBus.getDefault().post(event);
    }
    return null;
  }

  /**
   * Logs the message before and after serializing at verbose level. A null message gives null
   * without logging.
   */
  public static String messageToJson(ChatMessage message)
  {
    if (message != null)
    {
      Logger.verbose(STRINGS[1], STRINGS[0] + message.toString());
      String json = message.toJson();
      Logger.verbose(STRINGS[1], STRINGS[2] + json);
      return json;
    }
    return null;
  }

  /**
   * Every packet is parsed with notify true, so each invalid packet posts its own error event and
   * is skipped. The result is null when nothing parses or no conversation is found.
   */
  public static List<ChatMessage> buildSyncMessages(long uid, List<MessagePacket> packets, Collection<Long> messageIds, Collection<Long> otherMessageIds)
  {
    List messages = new ArrayList<>();
    long myUid = ImCore.getMyUid();
    int matchedCount = 0;
    ConversationImpl conversation = null;
    ChatMessage latestMessage = null;
    for (MessagePacket packet : packets)
    {
      MessageSendingOptions options = new MessageSendingOptions();
      options.setShowNotification(!packet.getOptions().getNoNotification());
      options.setCustomNotificationEnabled(packet.getContent().getNotification().getCustomEnabled());
      options.setNotificationTitle(packet.getContent().getNotification().getTitle().toStringUtf8());
      options.setNotificationText(packet.getContent().getNotification().getText().toStringUtf8());
      options.setNotificationAtPrefix(packet.getContent().getNotification().getAtPrefix().toStringUtf8());
      ChatMessage message;
      if (packet.getFromUid() == myUid)
      {
        message = parseMessage(packet.getContent().getJson().toStringUtf8(), MessageDirect.send, packet.getTimestamp(), packet.getMsgId(), options, true);
      }
      else
      {
        message = parseMessage(packet.getContent().getJson().toStringUtf8(), MessageDirect.receive, packet.getTimestamp(), packet.getMsgId(), options, true);
        // matchedCount counts received, non-custom messages whose server id appears in messageIds.
        // Sent messages are never counted.
        if ((message != null) && (ContentType.custom != message.getContentType()) && (messageIds.contains(message.getServerMessageId())))
          matchedCount++;
      }
      if (message != null)
      {
        messages.add(message);
        // The conversation comes from the first message that parses, and every later message in
        // the batch gets that conversation's target info.
        if (conversation == null)
          conversation = getConversation(message);
        if (conversation != null)
          message.setTargetInfo(conversation.getTargetInfo());
        // latestMessage keeps the greatest create time, and ties keep the earlier packet. With
        // times 5, 9, 9, the first message at 9 is chosen.
        if ((latestMessage != null) && (message.getCreateTime() <= latestMessage.getCreateTime()))
          continue;
        latestMessage = message;
      }
    }
    if (messages.isEmpty())
    {
      Logger.warn(STRINGS[1], STRINGS[22]);
      return null;
    }
    if (conversation != null)
    {
      // Sorts ascending by create time just before the hand-off; the list comes from the loop in
      // packet order.
      Collections.sort(messages, new CreateTimeComparator());
      return conversation.syncRoamingMessages(uid, messages, messageIds, otherMessageIds, latestMessage, matchedCount);
    }
    Logger.warn(STRINGS[1], STRINGS[4]);
    return null;
  }

  /**
   * Asks ConversationCache to create or find the conversation from the message's target fields and
   * create time, and returns null if the cache gives none.
   */
  private static ConversationImpl getConversation(ChatMessage message)
  {
    String targetId = message.getTargetID();
    String targetName = message.getTargetName();
    String targetAppKey = message.getTargetAppKey();
    ConversationType targetType = message.getTargetType();
    ConversationImpl conversation = ConversationCache.getInstance().createConversation(targetType, targetId, targetAppKey, targetName, message.getCreateTime());
    if (conversation == null)
    {
      return null;
    }
    // Single chats show the message's sender name as the display name; group and other types use
    // the target name.
    if (targetType == ConversationType.single)
    {
      conversation.setTargetDisplayName(message.getFromName());
      return conversation;
    }
    conversation.setTargetDisplayName(targetName);
    return conversation;
  }

  /**
   * Orders messages by ascending create time. Comparing with less-than and greater-than, rather
   * than subtracting, keeps a large long difference from overflowing the int result.
   */
  private static final class CreateTimeComparator
    implements Comparator
  {
    @Override
    public final int compare(Object first, Object second)
    {
      Message firstMessage = (Message)first;
      Message secondMessage = (Message)second;
      if (firstMessage.getCreateTime() > secondMessage.getCreateTime())
        return 1;
      if (firstMessage.getCreateTime() < secondMessage.getCreateTime())
        return -1;
      return 0;
    }
  }
}
