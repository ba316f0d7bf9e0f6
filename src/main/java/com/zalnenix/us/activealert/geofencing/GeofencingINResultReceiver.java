/*
 * Wraps ResultReceiver so results are delivered to a Receiver set later through setReceiver, on
 * the thread of the Handler passed to the constructor.
 */
package com.zalnenix.us.activealert.geofencing;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class GeofencingINResultReceiver extends ResultReceiver
{

  private static final String TAG = "WorkerResultReceiver";

  private Receiver mReceiver;

  // Constructor takes a handler
  public GeofencingINResultReceiver(Handler handler)
  {
    super(handler);
  }

  public void setReceiver(Receiver receiver)
  {
    mReceiver = receiver;
  }

  @Override
  protected void onReceiveResult(int resultCode, Bundle resultData)
  {
    // Results that arrive while no Receiver is set, or after it is set back to null, are dropped.
    if (mReceiver != null)
    {
      mReceiver.onReceiveResult(resultCode, resultData);
    }
  }


  public interface Receiver
  {
    void onReceiveResult(int resultCode, Bundle resultData);
  }


}
