/*
 * Turns AdListener score callbacks into messages for wpers.handler, so that changes to signList
 * and sign_in_table happen in MessageHandler. A failure sends code 3 carrying the error code and
 * toast in a Bundle.
 */
package com.selbeno.taskthree.winad;

import android.os.Bundle;
import android.os.Message;

class ScoreCallbackAdapter implements AdListener
{
  ScoreCallbackAdapter(Wpers wpers)
  {
    this.wpers = wpers;
  }

  @Override
  public void onScoreFailed(AAAppInfo info, String errorCode, String toast)
  {
    Message message = Message.obtain();
    message.obj = info;
    Bundle bundle = new Bundle();
    bundle.putString("errorCode", errorCode);
    bundle.putString("toast", toast);
    message.setData(bundle);
    message.what = 3;
    wpers.handler.sendMessage(message);
  }

  @Override
  public void onScoreSucceed(AAAppInfo appInfo)
  {
    int signInNum = appInfo.getSignInNum();
    int signInAlready = appInfo.getSignInAlready();
    Message message = Message.obtain();
    message.obj = appInfo;
    // 1: 还有剩余签到次数; 2: 最后一次签到完成
    if (signInNum > signInAlready)
    {
      // Example: with signInNum 3 and signInAlready 1, the local count becomes 2, which is below
      // 3, so code 1 is sent. At 2 it becomes 3, so code 2 is sent. When signInAlready has already
      // reached signInNum, no message is sent. appInfo itself is not changed here.
      if (++signInAlready < signInNum)
    	  message.what = 1;
      else
        message.what = 2;
      wpers.handler.sendMessage(message);
    }
    // The score listener is notified on every success, whether or not a message was sent.
    Wpers.scoreListener.addScoreSucceed(appInfo);
  }

  // test mode's success: counted as the server's
  @Override
  public void onScoreAdded(AAAppInfo appInfo)
  {
    onScoreSucceed(appInfo);
  }

  final Wpers wpers;
}
