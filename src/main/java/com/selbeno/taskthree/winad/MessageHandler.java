/*
 * Applies sign-in outcomes on the Handler's thread, taking the AAAppInfo from message.obj;
 * ScoreCallbackAdapter sends the codes. Code 1 counts one more sign-in, saves the row and stamps
 * the matching list entry with the current time. Code 2 drops the entry from signList and from
 * sign_in_table. Code 3 shows the toast and drops the entry only when the error code is "500006".
 */
package com.selbeno.taskthree.winad;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class MessageHandler extends Handler
{
  MessageHandler(Wpers wpers)
  {
    this.wpers = wpers;
  }

  @Override
  public void handleMessage(Message message)
  {
    AAAppInfo appInfo = (AAAppInfo)message.obj;
    switch (message.what)
    {
    case 1:
    {
      // The count is raised here, not by the sender, before the row is rewritten.
      appInfo.setSignInAlready(1 + appInfo.getSignInAlready());
      AdInfoStore.updateSignInInfo(Wpers.context, appInfo);
      // indexOf compares with equals, so which list entry matches depends on AAAppInfo.
      int index = wpers.signList.indexOf(appInfo);
      if (index != -1)
    	wpers.signList.get(index).setLastSignInTime(System.currentTimeMillis());
      break;
    }
    case 2:
    {
      wpers.signList.remove(appInfo);
      AdInfoStore.deleteSignInInfo(Wpers.context, appInfo.getAdId());
      break;
    }
    case 3:
    {
      String errorCode = message.getData().getString("errorCode");
      System.out.println("errorCode" + errorCode);
      String toast = message.getData().getString("toast");
      Toast.makeText(Wpers.context, toast, Toast.LENGTH_LONG).show();
      if (errorCode.equals("500006"))
      {
    	AdInfoStore.deleteSignInInfo(Wpers.context, appInfo.getAdId());
    	wpers.signList.remove(appInfo);
      }
      break;
    }
    default:
      break;
    }
  }

  final Wpers wpers;
}
