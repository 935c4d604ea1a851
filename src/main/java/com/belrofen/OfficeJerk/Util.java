package com.belrofen.OfficeJerk;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Helpers for the values read from plists. Points are written "{x, y}" and rects
 * "{{x, y}, {width, height}}", in stage pixels with y going down from the top.
 */
public class Util
{
  public static boolean falseOnNull(Boolean value)
  {
    return value != null && value;
  }

  public static float floatZeroOnNull(Number value)
  {
    return value == null ? 0 : value.floatValue();
  }

  /**
   * Returns null for a null string.
   */
  public static PointF pointFromString(String value)
  {
    if (value == null) return null;

    float[] numbers = numbersFromString(value, 2);
    return new PointF(numbers[0], numbers[1]);
  }

  /**
   * Returns null for a null string.
   */
  public static RectF rectFromString(String value)
  {
    if (value == null) return null;

    float[] numbers = numbersFromString(value, 4);
    return new RectF(numbers[0], numbers[1], numbers[0] + numbers[2], numbers[1] + numbers[3]);
  }

  public static float distanceBetweenPoints(PointF a, PointF b)
  {
    return PointF.length(b.x - a.x, b.y - a.y);
  }

  private static float[] numbersFromString(String value, int count)
  {
    String[] parts = value.replace("{", "").replace("}", "").split(",");
    if (parts.length != count)
    {
      throw new IllegalArgumentException("Expected " + count + " numbers in '" + value + "'");
    }

    float[] numbers = new float[count];
    for (int i = 0; i < count; i++)
    {
      numbers[i] = Float.parseFloat(parts[i].trim());
    }
    return numbers;
  }
}
