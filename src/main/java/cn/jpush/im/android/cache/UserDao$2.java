package cn.jpush.im.android.cache;

import cn.jpush.im.android.conversation.UserData;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.tasks.Task;

import java.util.Iterator;
import java.util.List;

final class UserDao$2
  implements SqlHelper.TransactionCallback
{
  private static final String[] strings;

  static
  {
    // String constants are kept XOR-encoded and decoded once when the class loads.
    String[] encoded = new String[] { "", "", "" };
    String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++)
    {
      char[] chars = encoded[index].toCharArray();
      int position = 0;
      do
      {
        int mask;
        switch (position % 5)
        {
          case 0:
            mask = 49;
            break;
          case 1:
            mask = 27;
            break;
          case 2:
            mask = 28;
            break;
          case 3:
            mask = 31;
            break;
          default:
            mask = 103;
            break;
        }
        chars[position] = (char) (chars[position] ^ mask);
        position++;
      } while (position < chars.length);
      decoded[index] = new String(chars).intern();
    }
    strings = decoded;
  }

  final List<UserData> users;
  final boolean notify;
  final boolean includeBlacklist;
  final boolean includeNoDisturb;
  final boolean includeFriend;

  UserDao$2(List users, boolean notify, boolean includeBlacklist, boolean includeNoDisturb, boolean includeFriend)
  {
    this.users = users;
    this.notify = notify;
    this.includeBlacklist = includeBlacklist;
    this.includeNoDisturb = includeNoDisturb;
    this.includeFriend = includeFriend;
  }

  @Override
  public final Task<Void> execInTransaction(Task<Void> task)
  {
    Logger.d(strings[2], strings[1]);
    Iterator<UserData> iterator = users.iterator();

    while (true)
    {
      if (!iterator.hasNext())
      {
        Logger.d(strings[2], strings[0]);
        return task;
      }
      UserData user = iterator.next();
      UserDao.saveOrUpdateUser(user, notify, includeBlacklist, includeNoDisturb, includeFriend);
    }
  }
}
