package com.belrofen.OfficeJerk.model;

/**
 * A timed sale on a shelf item. The sale runs from startTime to endTime, both in epoch
 * milliseconds and both inclusive. A price of 0 or less makes the item free while the sale runs.
 * image is the name of the sale badge region in the shelf adds atlas.
 */
public class SalesData
{
  public int     price;
  public long    startTime;
  public long    endTime;
  public String  image;
}
