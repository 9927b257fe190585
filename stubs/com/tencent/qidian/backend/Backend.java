package com.tencent.qidian.backend;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the call-centre module's backend, which can't be had here: it receives and keeps each message
 * that the module sends, as "command: body".
 */
public class Backend
{
  public static final List<String> received = new ArrayList<String>();
  
  public static synchronized void receive(String paramCommand, String paramBody)
  {
    received.add(paramCommand + ": " + paramBody);
  }
}
