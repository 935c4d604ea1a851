package com.belrofen.OfficeJerk.sound;

/**
 * The handle of one playing SoundPool stream: its stream id and which of the player's two pools
 * (generic sounds or object sounds) it plays in, so stop, pause and resume reach that pool.
 */
public class SoundStreamObject
{
  private final boolean  generic;
  private final boolean  object;
  private final int      streamId;

  public SoundStreamObject(boolean generic, boolean object, int streamId)
  {
    this.generic = generic;
    this.object = object;
    this.streamId = streamId;
  }

  public boolean isGenereic()
  {
    return generic;
  }

  public boolean isObject()
  {
    return object;
  }

  public int getStreamId()
  {
    return streamId;
  }
}
